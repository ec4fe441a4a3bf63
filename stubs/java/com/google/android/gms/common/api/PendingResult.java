// Stand-in for Google Play services' pending result (Play services are not served here). The
// in-memory Games server answers at once, so the result is already there.
package com.google.android.gms.common.api;

public class PendingResult<R> {

   private final R mResult;

   public PendingResult(R result) {
      mResult = result;
   }

   public R await() {
      return mResult;
   }
}
