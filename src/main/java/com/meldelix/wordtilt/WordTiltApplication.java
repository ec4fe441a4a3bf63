/*
 * Sets up and holds the process-wide services of the game. onCreate stores the singleton, loads
 * the native cocos2dcpp library, and hands the context to the native side and to MiSocial. It then
 * builds each manager in a fixed order, and onTerminate releases them in close to the reverse
 * order. Other code reaches the managers through the static getInstance and the getters, which
 * return null before onCreate has built them or after onTerminate has cleared them. The class also
 * tracks the current activity weakly, reports foreground state through registered lifecycle
 * callbacks, and offers static helpers to send the app home and to post work to the Cocos2d-x GL
 * thread.
 */
package com.meldelix.wordtilt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.crittercism.app.Crittercism;
import com.meldelix.sdk.cxx.CXXContext;
import com.meldelix.sdk.misocial.MiSocial;
import com.meldelix.wordtilt.analytics.GoogleAnalyticsManager;
import com.meldelix.wordtilt.analytics.IGoogleAnalyticsManager;
import com.meldelix.wordtilt.jni.Globals;
import com.meldelix.wordtilt.jni.managers.AchievementService;
import com.meldelix.wordtilt.jni.managers.CrittercismManager;
import com.meldelix.wordtilt.jni.managers.DeviceInfoManager;
import com.meldelix.wordtilt.jni.managers.InstallTrackerManager;
import com.meldelix.wordtilt.jni.managers.OrientationManager;
import com.meldelix.wordtilt.jni.managers.RequestManager;
import com.meldelix.wordtilt.jni.managers.MeldelixAdManager;
import com.meldelix.wordtilt.util.ForegroundTrackingActivityLifecycleCallbacks;
import com.meldelix.wordtilt.util.Log;
import com.meldelix.wordtilt.util.ReadWriteLockSharedPreferences;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

import org.cocos2dx.lib.Cocos2dxHelper;

public class WordTiltApplication extends Application {

   private static final String TAG = WordTiltApplication.class.getSimpleName();

   @Nullable
   private ReadWriteLockSharedPreferences mReadWriteLockSharedPreferences;

   private static final String PREFERENCES_FILENAME = "application.prefs";

   /**
    * Set at the start of onCreate and never cleared, so getInstance returns null only before the
    * application has been created.
    */
   private static WordTiltApplication sInstance;

   public static WordTiltApplication getInstance() {
      return sInstance;
   }

   @Nullable
   private ForegroundTrackingActivityLifecycleCallbacks mForegroundTrackingActivityLifecycleCallbacks;

   /**
    * Held weakly so the application, which lives as long as the process, does not keep a finished
    * activity from being garbage collected.
    */
   @Nullable
   private WeakReference<Activity> mCurrentActivityRef;

   @Nullable
   private CrittercismManager mCrittercismManager;

   @Nullable
   private IGoogleAnalyticsManager mGoogleAnalyticsManager;

   @Nullable
   private DeviceInfoManager mDeviceInfoManager;

   @Nullable
   private OrientationManager mOrientationManager;

   @Nullable
   private RequestManager mRequestManager;

   @Nullable
   private MeldelixAdManager mMeldelixAdManager;

   @Nullable
   private AchievementService mAchievementService;

   @Nullable
   private InstallTrackerManager mInstallTrackerManager;



   @Override
   public void onCreate() {
      Log.i(TAG, "onCreate");
      // Assigned before anything else so that code run during the rest of onCreate can already
      // reach the application through getInstance.
      sInstance = this;
      super.onCreate();
      com.meldelix.core.util.Log.init(null, false);

      // Must come before MiSocial.initialize, because Globals.AppConstants.Z_LIVE_APP_ID is a
      // native method and calling it before its library is loaded throws UnsatisfiedLinkError.
      System.loadLibrary("cocos2dcpp");

      // expose the application context to the native side
      CXXContext.createCXXContext(getApplicationContext());

      MiSocial.initialize(this, Globals.AppConstants.Z_LIVE_APP_ID());

      onCreateDeviceInfoManager();
      onCreateCrittercismManager();
      onCreateReadWriteLockSharedPreferences();
      onCreateActivityLifecycleCallbacks();
      onCreateGoogleAnalyticsManager();
      onCreateOrientationManager();
      onCreateRequestManager();
      onCreateInstallTrackerManager();
      onCreateMeldelixAdManager();
      onCreateAchievementService();
   }

   @Override
   public void onTerminate() {
      Log.i(TAG, "WordTiltApplication::onTerminate");
      super.onTerminate();

      // Android calls onTerminate only in emulated process environments, so on a real device this
      // teardown does not run and the fields keep their values until the process dies.
      onTerminateActivity();
      onTerminateAchievementService();
      onTerminateInstallTrackerManager();
      onTerminateRequestManager();
      onTerminateOrientationManager();
      onTerminateGoogleAnalyticsManager();
      onTerminateActivityLifecycleCallbacks();
      onTerminateReadWriteLockSharedPreferences();
      onTerminateCrittercismManager();
      onTerminateMeldelixAdManager();
      onTerminateDeviceInfoManager();
   }

   /**
    * Backgrounds the application that is currently in the foreground.
    */
   public static void backgroundApplication() {
      // Does nothing before the application exists. Otherwise it starts the home screen, which
      // moves the current task to the background without finishing it. FLAG_ACTIVITY_NEW_TASK is
      // needed because the start comes from the application context, not from an activity.
      if (getInstance() != null) {
         Intent intent = new Intent(Intent.ACTION_MAIN);
         intent.addCategory(Intent.CATEGORY_HOME);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         getInstance().getApplicationContext().startActivity(intent);
      }
   }

   private void onTerminateActivity() {
      if (mCurrentActivityRef != null) {
         mCurrentActivityRef.clear();
      }
      mCurrentActivityRef = null;
   }

   private void onCreateCrittercismManager() {
      mCrittercismManager = new CrittercismManager(getApplicationContext());
   }

   private void onTerminateCrittercismManager() {
      mCrittercismManager = null;
   }

   private void onCreateReadWriteLockSharedPreferences() {
      // Wraps the private file application.prefs; other code gets this wrapper from the
      // no-argument getSharedPreferences.
      mReadWriteLockSharedPreferences = new ReadWriteLockSharedPreferences(getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE));
   }

   private void onTerminateReadWriteLockSharedPreferences() {
      mReadWriteLockSharedPreferences = null;
   }

   private void onCreateActivityLifecycleCallbacks() {
      mForegroundTrackingActivityLifecycleCallbacks = new ForegroundTrackingActivityLifecycleCallbacks();
      // The registered callbacks receive lifecycle events for activities from here on, and
      // isInForeground and isInBackground read their state from them.
      registerActivityLifecycleCallbacks(mForegroundTrackingActivityLifecycleCallbacks);
   }

   private void onTerminateActivityLifecycleCallbacks() {
      unregisterActivityLifecycleCallbacks(mForegroundTrackingActivityLifecycleCallbacks);
      mForegroundTrackingActivityLifecycleCallbacks = null;
   }

   private void onCreateGoogleAnalyticsManager() {
      mGoogleAnalyticsManager = new GoogleAnalyticsManager(this);
   }

   private void onTerminateGoogleAnalyticsManager() {
      mGoogleAnalyticsManager = null;
   }

   private void onCreateDeviceInfoManager() {
      mDeviceInfoManager = new DeviceInfoManager(getApplicationContext());
   }

   private void onTerminateDeviceInfoManager() {
      mDeviceInfoManager = null;
   }

   private void onCreateOrientationManager() {
      mOrientationManager = new OrientationManager(getApplicationContext());
      // Enabled as soon as it is built; onTerminateOrientationManager disables it before dropping
      // the reference.
      mOrientationManager.enable();
   }

   private void onTerminateOrientationManager() {
      mOrientationManager.disable();
      mOrientationManager = null;
   }

   private void onCreateRequestManager() {
      mRequestManager = new RequestManager();
   }

   private void onTerminateRequestManager() {
      mRequestManager = null;
   }

   private void onCreateMeldelixAdManager() {
      mMeldelixAdManager = new MeldelixAdManager(getApplicationContext());
   }

   private void onTerminateMeldelixAdManager() {
      mMeldelixAdManager = null;
   }

   private void onCreateAchievementService() {
      mAchievementService = new AchievementService();
   }

   private void onTerminateAchievementService() {
      mAchievementService = null;
   }

   /**
    * Synchronized so that concurrent callers cannot interleave clearing the old reference and
    * storing the new one.
    */
   public synchronized void setCurrentActivity(Activity pActivity) {
      if (mCurrentActivityRef != null) {
         mCurrentActivityRef.clear();
      }

      mCurrentActivityRef = new WeakReference<>(pActivity);
   }

   public Activity getCurrentActivity() {
      // Returns null when no activity has been set, after onTerminate, or once the activity has
      // been collected, so callers must check the result.
      return mCurrentActivityRef != null ? mCurrentActivityRef.get() : null;
   }

   public CrittercismManager getCrittercismManager() {
      return mCrittercismManager;
   }

   /**
    * This overload returns the lock-wrapped application.prefs, while the inherited
    * getSharedPreferences(String, int) still returns plain framework preferences for any file.
    */
   public ReadWriteLockSharedPreferences getSharedPreferences() {
      return mReadWriteLockSharedPreferences;
   }

   public IGoogleAnalyticsManager getGoogleAnalyticsManager() {
      return mGoogleAnalyticsManager;
   }

   public DeviceInfoManager getDeviceInfoManager() {
      return mDeviceInfoManager;
   }

   public AchievementService getAchievementService() {
      return mAchievementService;
   }

   public OrientationManager getOrientationManager() {
      return mOrientationManager;
   }

   public InstallTrackerManager getInstallTrackerManager() {
      return mInstallTrackerManager;
   }

   public MeldelixAdManager getMeldelixAdManager() {
      return mMeldelixAdManager;
   }

   private void onCreateInstallTrackerManager() {
      mInstallTrackerManager = new InstallTrackerManager(getApplicationContext());
   }

   private void onTerminateInstallTrackerManager() {
      mInstallTrackerManager = null;
   }

   public boolean isInForeground() {
      // Delegates to the lifecycle callbacks, so it can be called only between onCreate and
      // onTerminate, while that field is set.
      return mForegroundTrackingActivityLifecycleCallbacks.isInForeground();
   }

   public boolean isInBackground(){
      return mForegroundTrackingActivityLifecycleCallbacks.isInBackground();
   }

   /**
    * When no Cocos2d-x activity exists, the runnable is dropped and only an error is logged, so
    * callers cannot count on it running.
    */
   public static void runOnGLThread(Runnable r) {
      //Cocos2dxActivity may be null, don't crash if it is.
      if (Cocos2dxHelper.getActivity() != null) {
         try {
            Cocos2dxHelper.runOnGLThread(r);
         } catch (Exception e) {
            // Only exceptions thrown while posting are caught here; an exception from the runnable
            // itself happens later on the GL thread.
            Log.e(TAG, "runOnGLThread exception", e);
            Crittercism.logHandledException(e);
         }
      } else {
         // Error to detect in case the Cocos2dxActivity is null
         Log.e(TAG, "there is no Cocos2dxActivity!");
      }
   }

}
