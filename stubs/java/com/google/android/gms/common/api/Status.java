// Stand-in for Google Play services' call status (Play services are not served here).
package com.google.android.gms.common.api;

public class Status {

   private final int mStatusCode;

   public Status(int statusCode) {
      mStatusCode = statusCode;
   }

   public int getStatusCode() {
      return mStatusCode;
   }
}
