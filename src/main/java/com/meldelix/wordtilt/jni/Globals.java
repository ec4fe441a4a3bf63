/*
 * Declares the Java side of calls into the game's native code, grouped by topic into nested static
 * classes. These methods can run only after their native library is loaded, which
 * WordTiltApplication.onCreate does before its first use of them. Only two members contain Java
 * code: a logCount overload that supplies a default count, and a helper that moves the achievement
 * status callback onto the GL thread.
 */
package com.meldelix.wordtilt.jni;

import org.cocos2dx.lib.Cocos2dxHelper;

// Bridge functions implemented on the native side
public class Globals {
   public static class TimeUtilities {
      /**
       *
       * @return a steady time increasing in milliseconds
       */
      public static native long getCurrentSteadyTimeInMilliseconds();
   }

   public static class AppConstants {
      // the app id
      public static native String Z_LIVE_APP_ID();

      // the facebook app id
      public static native String FB_APP_ID();
   }

   public static class Auth {
      public static native String getAnonAccessToken();
      public static native String getCurrentUserFBID();
      public static native String getCurrentUserFBZID();
      public static native String getCurrentUserAnonZID();
      public static native String getFacebookAccessToken();
      public static native String getCurrentUserFBName();
      public static native String getCurrentUserPlayerID();
      public static native String getStoredUserPlayerID();
      public static native boolean isFBAuthenticated();
      public static native boolean isAttemptingFBAuth();
   }

   public static class Track {
      public static native void logCount(String attkingdom, String attphylum, String attclass, String attfamily, String attgenus, String attvalue, String points, String clubcash, int count);
      /**
       * For callers with no count; it forwards 0 as the count to the native logCount.
       */
      public static void logCount(String attkingdom, String attphylum, String attclass, String attfamily, String attgenus, String attvalue, String points, String clubcash) {
         logCount(attkingdom,attphylum,attclass,attfamily,attgenus,attvalue,points,clubcash,0);
      }

   }

   public static class DeviceInfoManager {
      public static native String clientID();
      public static native void onNetworkConnectionEstablished();
      public static native void onNetworkConnectionClosed();
   }

   public static class NotificationManager{
      public static native void onNotificationClicked(String title, String message, String data);
      public static native void onPushNotificationClicked(int notificationId);
   }

   public static class AchievementService{
      /**
       * Posts straight through Cocos2dxHelper, so unlike WordTiltApplication.runOnGLThread it
       * neither checks for a Cocos2d-x activity nor catches exceptions from posting.
       */
      public static void tryAchievementAuthenticationStatusHasChanged () {
         // the native callback has to run on the GL thread
         Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
               achievementAuthenticationStatusHasChanged();
            }
         });
      }

      public static native void achievementAuthenticationStatusHasChanged();
   }

   public static class ExperimentManager{
      public static native int getVariantNumber(String experimentKey);
   }
}
