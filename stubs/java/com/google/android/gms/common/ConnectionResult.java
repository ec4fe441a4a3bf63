// Stand-in for Google Play services' connection outcome (Play services are not served here).
package com.google.android.gms.common;

public class ConnectionResult {

   public static final int SUCCESS = 0;
   public static final int SIGN_IN_REQUIRED = 4;
   public static final int NETWORK_ERROR = 7;
}
