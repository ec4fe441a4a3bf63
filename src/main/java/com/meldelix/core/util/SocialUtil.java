/*
 * Collects the shared pieces for social-network integrations: a callback contract for login and
 * request results, a wrapper that shields callers from exceptions thrown by those callbacks,
 * network identifiers rendered as server strings, REST parameter names, numeric status codes, and
 * a helper that turns friend lists into JSON arrays of zids. Network identifiers reach the server
 * through each constant's toString, and getSNID maps such a string back to its constant.
 */
package com.meldelix.core.util;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * All commonly used constants, exceptions, enums
 * across various social services
 */
public class SocialUtil {
  /**
   * Log tag used by the listener wrapper when a delegate throws; it is taken from the class name.
   */
  private static final String TAG = SocialUtil.class.getSimpleName();

  /**
   * Login or request results listener
   */
  public interface SocialResponseListener<ResponseType> {
    /**
     * Called when a login or request succeeds, with its typed result.
     */
    public void onRequestComplete(ResponseType response);

    /**
     * Called when a login or request fails, with a numeric code and a text message.
     */
    public void onError(int errorCode, String errorMsg);
  }

  /**
   * Exception-safe version of a {@link SocialResponseListener}
   */
  public static class SafeSocialResponseListener<T> implements SocialResponseListener<T> {
    /**
     * Delegate that receives the forwarded callbacks; it may be null, in which case both callbacks
     * do nothing.
     */
    private SocialResponseListener<T> mListener;

    public SafeSocialResponseListener(SocialResponseListener<T> listener) {
      mListener = listener;
    }

    @Override
    public void onRequestComplete(T response) {
      // Any Exception thrown by the delegate is logged and swallowed, so it never reaches the code
      // that delivered the response; Errors are not caught and still propagate.
      try {
        if (mListener != null) {
          mListener.onRequestComplete(response);
        }
      } catch (Exception ex) {
        Log.e(TAG, "Error notifying onRequestComplete listener", ex);
      }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
      // Same guard as onRequestComplete: a null delegate is skipped and a thrown Exception is only
      // logged.
      try {
        if (mListener != null) {
          mListener.onError(errorCode, errorMsg);
        }
      } catch (Exception ex) {
        Log.e(TAG, "Error notifying onError listener", ex);
      }
    }
  }

  /**
   * Identifiers for Social Networks used when connecting to the server
   */
  public enum SNID {
    /**
     * Each constant overrides toString to give the identifier string sent to the server, so
     * toString or string concatenation yields that value rather than the constant's name.
     */
    Facebook {
      @Override
      public String toString() {
        return "1";
      }
    },
    Meldelix {
      @Override
      public String toString() {
        return "18";
      }
    },
    GamesWithFriends {
      @Override
      public String toString() {
        return "22";
      }
    },
    Anonymous {
      @Override
      public String toString() {
        return "24";
      }
    },
    MeldelixWFN {
      @Override
      public String toString() {
        return "104";
      }
    },
    GooglePlay {
      @Override
      public String toString() {
        return "21";
      }
    },
    GameCenter {
      @Override
      public String toString() {
        return "";
      }
    };

    /**
     * Compares the input with the toString of Facebook, Meldelix, MeldelixWFN, Anonymous,
     * GamesWithFriends and GooglePlay in that order; for example "21" returns GooglePlay.
     * GameCenter is not checked, and unmatched or null input returns null, since equals(null) is
     * false.
     */
    public static SNID getSNID(String networkID) {
      if (Facebook.toString().equals(networkID)) {
        return Facebook;
      } else if (Meldelix.toString().equals(networkID)) {
        return Meldelix;
      } else if (MeldelixWFN.toString().equals(networkID)) {
        return MeldelixWFN;
      } else if (Anonymous.toString().equals(networkID)) {
        return Anonymous;
      } else if (GamesWithFriends.toString().equals(networkID)) {
        return GamesWithFriends;
      } else if (GooglePlay.toString().equals(networkID)) {
        return GooglePlay;
      }
      return null;
    }
  }

  /**
   * Parameters used to access the server via REST APIs
   */
  public static final String SNUID = "snUid";
  /**
   * Key names used as parameters when calling the server's REST APIs.
   */
  public static final String ACCESS_TOKEN = "access_token";
  public static final String APP_ID = "app_id";
  public static final String APP_SECRET = "app_secret";
  public static final String EXPIRES = "expires";
  public static final String ZID = "zid";
  public static final String SN_ID = "snid";

  // Non-Service exception codes
  public static final int STATUS_MISSING_INPUT = 403;
  /**
   * Every status code in this class is distinct, spanning 400 to 429 plus 500, so a single code
   * names one condition.
   */
  public static final int STATUS_INVALID_DAPI_CALL = 423;
  public static final int STATUS_SESSION_NOT_ACTIVE = 402;
  public static final int STATUS_AUTH_SESSION_NOT_SET = 424;
  public static final int STATUS_FEED_DIALOG_FAILED = 425;
  public static final int STATUS_FEED_DIALOG_CANCELLED = 426;
  public static final int STATUS_REQUEST_DIALOG_FAILED = 427;
  public static final int STATUS_REQUEST_DIALOG_CANCELLED = 428;

  public static final int STATUS_ERROR = 429;

  // Dapi exceptions
  public static final int STATUS_DAPI_CALL_FAILED = 421;
  public static final int STATUS_DAPI_RESPONSE_FORMAT_ERROR = 422;

  // Server exceptions - User
  public static final int STATUS_NOT_REGISTERED = 400;
  public static final int STATUS_UNSUPPORTED_NETWORK = 401;
  public static final int STATUS_LOGIN_CANCELLED = 404;
  public static final int STATUS_LOGIN_FAILED = 405;
  public static final int STATUS_LOGIN_SESSION_INVALID = 406;
  public static final int STATUS_LOGIN_GET_USER_INFO_FAILED = 407;
  public static final int STATUS_LOGIN_TOKEN_EXTENDED = 408;
  public static final int STATUS_LOGOUT_FAILED = 409;
  public static final int STATUS_USER_NOT_LOGGED_IN = 410;

  // Server exceptions - Friends
  public static final int STATUS_GET_FRIENDS_FAILED = 411;
  public static final int STATUS_ADD_FRIENDS_FAILED = 412;
  public static final int STATUS_GET_APP_USING_FRIENDS_FAILED = 413;
  public static final int STATUS_GET_NON_APP_USING_FRIENDS_FAILED = 414;

  // Server exceptions - Neighbors
  public static final int STATUS_ADD_NEIGHBORS_FAILED = 415;
  public static final int STATUS_GET_NEIGHBORS_FAILED = 416;
  public static final int STATUS_REMOVE_NEIGHBORS_FAILED = 417;

  // Server exceptions - Requests / Posts
  public static final int STATUS_SEND_REQUEST_FAILED = 418;
  public static final int STATUS_PUBLISH_FEED_FAILED = 419;
  public static final int STATUS_USER_MAPPING_FAILED = 420;

  /**
   * The only status code outside the 400 to 429 range.
   */
  public static final int STATUS_GOOGLE_PLAY_SERVICES_NOT_AVAILABLE = 500;

  /**
   * This method converts the ArrayList of friends to a JSON Array of their zids
   * 
   * @param friends
   * @return JSONArray, or null if the list is null or empty
   */
  public static JSONArray getZidsArray(ArrayList<Friend> friends) {
    // A null or empty list returns null rather than an empty array, so callers must check the
    // result for null.
    if (friends == null || friends.size() == 0) {
      return null;
    }

    JSONArray zidsArray = new JSONArray();
    // Zids are appended in list order; a list of two friends yields a two-element array with their
    // zids in the same order.
    for (Friend f : friends) {
      zidsArray.put(f.mZid);
    }
    return zidsArray;
  }
}
