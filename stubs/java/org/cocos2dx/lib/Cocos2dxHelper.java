// Stand-in for the Cocos2d-x engine's helper (the engine cannot be had here). There is no GL thread:
// runOnGLThread queues onto the main looper. The accelerometer is only a recorded on/off state.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

   private static Activity sActivity;
   private static boolean sAccelerometerEnabled;
   private static float sEffectsVolume = 1.0f;

   static void init(Activity activity) {
      sActivity = activity;
   }

   public static Activity getActivity() {
      return sActivity;
   }

   public static void runOnGLThread(Runnable runnable) {
      new Handler(Looper.getMainLooper()).post(runnable);
   }

   public static float getEffectsVolume() {
      return sEffectsVolume;
   }

   public static void enableAccelerometer() {
      sAccelerometerEnabled = true;
   }

   public static void disableAccelerometer() {
      sAccelerometerEnabled = false;
   }

   public static boolean isAccelerometerEnabled() {
      return sAccelerometerEnabled;
   }
}
