// Stand-in for the SDK's bridge that hands the Android context to the native side (the SDK's native
// part cannot be had here): it keeps the context that the native side would be given.
package com.meldelix.sdk.cxx;

import android.content.Context;

public class CXXContext {

   private static Context sAndroidContext;

   public static void createCXXContext(Context context) {
      setAndroidContext(context);
   }

   public static void setAndroidContext(Context context) {
      sAndroidContext = context;
   }

   public static Context getAndroidContext() {
      return sAndroidContext;
   }
}
