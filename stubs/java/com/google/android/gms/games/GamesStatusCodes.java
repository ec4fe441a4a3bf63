// Stand-in for Google Play Games' status codes (Play services are not served here).
package com.google.android.gms.games;

public final class GamesStatusCodes {

   public static final int STATUS_OK = 0;
   public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
}
