// Stand-in for Google Play Games' BaseGameUtils helpers (Play services are not served here).
package com.google.example.games.basegameutils;

import com.google.android.gms.common.ConnectionResult;

public class GameHelperUtils {

   public static String errorCodeToString(int errorCode) {
      switch (errorCode) {
         case ConnectionResult.SUCCESS: return "SUCCESS";
         case ConnectionResult.SIGN_IN_REQUIRED: return "SIGN_IN_REQUIRED";
         case ConnectionResult.NETWORK_ERROR: return "NETWORK_ERROR";
         default: return "Unknown error code " + errorCode;
      }
   }
}
