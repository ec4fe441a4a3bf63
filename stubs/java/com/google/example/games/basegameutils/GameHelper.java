// Stand-in for Google Play Games' sign-in helper (BaseGameUtils; Play services are not served here).
// Signing in connects the stand-in GoogleApiClient at once: there is no account picker and no resolution.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

   public static final int CLIENT_GAMES = 0x01;

   /** Result code of a Games screen after the player signed out from within it. */
   static final int RESULT_RECONNECT_REQUIRED = 10001;

   public interface GameHelperListener {
      void onSignInFailed(SignInFailureReason reason);

      void onSignInSucceeded();
   }

   public static class SignInFailureReason {
      private final int mServiceErrorCode;

      public SignInFailureReason(int serviceErrorCode) {
         mServiceErrorCode = serviceErrorCode;
      }

      public int getServiceErrorCode() {
         return mServiceErrorCode;
      }
   }

   private final Activity mActivity;
   private final GoogleApiClient mApiClient = new GoogleApiClient();
   private GameHelperListener mListener;
   private boolean mConnectOnStart = true;

   public GameHelper(Activity activity, int clientsToUse) {
      mActivity = activity;
   }

   public void enableDebugLog(boolean enabled) {
      // the stand-in logs nothing
   }

   public void setup(GameHelperListener listener) {
      mListener = listener;
   }

   public boolean isSetupDone() {
      return mListener != null;
   }

   public void setConnectOnStart(boolean connectOnStart) {
      mConnectOnStart = connectOnStart;
   }

   /** The stand-in never starts a resolution activity. */
   public boolean isExpectingResolution() {
      return false;
   }

   public GoogleApiClient getApiClient() {
      return mApiClient;
   }

   public void onStart(Activity activity) {
      if (mConnectOnStart) {
         connect();
      }
   }

   public void onStop() {
      mApiClient.disconnect();
   }

   public void beginUserInitiatedSignIn() {
      mConnectOnStart = true;
      connect();
   }

   public boolean isSignedIn() {
      return mApiClient.isConnected();
   }

   public void signOut() {
      mActivity.getSharedPreferences("GAMEHELPER_SHARED_PREFS", Context.MODE_PRIVATE).edit()
         .putBoolean("KEY_HAS_SIGNED_OUT_BEFORE", true).apply();
      mConnectOnStart = false;
      mApiClient.disconnect();
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == RESULT_RECONNECT_REQUIRED) {
         mApiClient.disconnect();
      }
   }

   private void connect() {
      if (!mApiClient.isConnected()) {
         mApiClient.connect();
         if (mListener != null) {
            mListener.onSignInSucceeded();
         }
      }
   }
}
