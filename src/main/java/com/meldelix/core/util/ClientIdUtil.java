package com.meldelix.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.core.localstorage.preferences.SharedPreferencesCompat;

/**
 * This class provides methods to get/set client id. The client id is kept in memory
 * and backed up in shared preferences.
 */
public class ClientIdUtil {
  public static final String BACKUP_PERFERENCES_FILE_NAME = "clientid_preferences";

  private static final String TAG = ClientIdUtil.class.getSimpleName();

  /**
   * This is the default client id, used when none has been stored.
   */
  private static final String DEFAULT_CLIENT_ID = "3";


  private static String mClientId = null;

  private static final String CLIENT_ID_KEY = "uuid";

  /**
   * Fetches the client id from memory. If client id is not present there, fetch it from disk.
   * If not present in local disk either, use the default client id.
   */
  public static String getClientId(Context context) {
    // The value is cached for the process lifetime, so later disk changes are not re-read. The
    // default is cached but never written to preferences.
    if (mClientId == null) {
      mClientId = restore(context);
      if (mClientId == null) {
        mClientId = DEFAULT_CLIENT_ID;
      }
    }
    Log.d(TAG, "getClientId " + mClientId);
    return mClientId;
  }

  public static void setClientId(Context context, String clientId) {
    SharedPreferences prefs = context.getSharedPreferences(BACKUP_PERFERENCES_FILE_NAME,
        Context.MODE_PRIVATE);
    final SharedPreferences.Editor prefsEditor = prefs.edit();

    prefsEditor.putString(CLIENT_ID_KEY, clientId);
    // The memory copy is updated only after the write is handed to the editor, and getClientId
    // returns the new value right away.
    SharedPreferencesCompat.apply(prefsEditor);
    Log.d(TAG, "Backing up locally in shared preferences: " + CLIENT_ID_KEY + " value: "
        + clientId);
    mClientId = clientId;
  }

  private static String restore(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(BACKUP_PERFERENCES_FILE_NAME,
        Context.MODE_PRIVATE);
    // Null when the key was never stored, which makes getClientId fall back to the default.
    String ret = prefs.getString(CLIENT_ID_KEY, null);
    Log.d(TAG, "Retrieving key: " + CLIENT_ID_KEY + " with value: " + ret);
    return ret;
  }

}
