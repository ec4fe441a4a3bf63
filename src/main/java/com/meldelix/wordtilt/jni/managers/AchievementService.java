/*
 * Bridges native game code to Google Play Games achievements. Static methods find the current
 * WordTiltActivity through WordTiltApplication, then use its GameHelper for sign-in and sign-out
 * or its GoogleApiClient to load, report and show achievements. GameHelper calls are posted to the
 * UI thread, blocking loads run inside AsyncTask background work, and results return to native
 * code on the Cocos2d-x GL thread. The only state is a per-instance cache of achievements keyed by
 * id, reached through the application's AchievementService and guarded by locking on the map.
 * fetchAchievementsCopy fills it from Google Play and hands out shallow copies. The bridge methods
 * do nothing, or return false, when there is no WordTiltActivity or the needed helper or client is
 * missing.
 */
package com.meldelix.wordtilt.jni.managers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.crittercism.app.Crittercism;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GameHelper;
import com.google.gson.JsonObject;
import com.meldelix.wordtilt.WordTiltActivity;
import com.meldelix.wordtilt.WordTiltApplication;
import com.meldelix.wordtilt.jni.Globals;
import com.meldelix.wordtilt.jni.delegates.CachedAchievement;
import com.meldelix.wordtilt.jni.delegates.DefaultDelegate;
import com.meldelix.wordtilt.util.ThreadUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play Game Services implementation of the achievement service.
 */
public class AchievementService
{
   private static final String TAG                                              = AchievementService.class.getSimpleName();

   // this code is so we can check our results when they are handed back
   public static final int ACHIEVEMENT_SCREEN_REQUEST_CODE = 99899;

   // a dictionary of the achievement statuses for the user!
   private Map<String, CachedAchievement> mCachedAchievements                   = new HashMap<>();
   
   public static void beginAutoSignIn()
   {
      logd(TAG, "bridge func: beginAutoSignIn");

      // A missing file or key reads as false, so a first launch does try to sign in automatically.
      boolean hasSignedOutBefore = WordTiltApplication.getInstance().getSharedPreferences("GAMEHELPER_SHARED_PREFS", Context.MODE_PRIVATE)
         .getBoolean("KEY_HAS_SIGNED_OUT_BEFORE", false);

      // The flag is read from the GameHelper preference file through Context.getSharedPreferences,
      // not through the application's lock-wrapped application.prefs.
      if (hasSignedOutBefore) {
         logd(TAG, "User has signed out before, disable auto start up sign in.");
      } else {
         // Runs on the UI thread. setConnectOnStart(true) followed by onStart begins connecting
         // right away instead of waiting for the activity's own next onStart.
         ThreadUtils.runOnUiThread(new Runnable()
         {
            @Override
            public void run()
            {
               Activity activity = WordTiltApplication.getInstance().getCurrentActivity();
               if (activity != null && activity instanceof WordTiltActivity) {
                  GameHelper gameHelper = ((WordTiltActivity) activity).getGameHelper();
                  if(gameHelper != null){
                     gameHelper.setConnectOnStart(true);
                     gameHelper.onStart(activity);
                  }
               }
            }
         });
      }
   }

   public static void surfaceAchievementsLoginScreen()
   {
      logd(TAG, "bridge func: surfaceAchievementsLoginScreen");

      // we need to run this on the UI thread!
      ThreadUtils.runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            // at this time we need to make sure the GameHelper wants a user initiated sign in
            Activity activity = WordTiltApplication.getInstance().getCurrentActivity();
            if (activity != null && activity instanceof WordTiltActivity) {
               GameHelper gameHelper = ((WordTiltActivity)activity).getGameHelper();
               if(gameHelper != null){
                  // Starts sign-in without consulting the signed-out flag that beginAutoSignIn
                  // reads, so a user who signed out can sign back in here.
                  gameHelper.beginUserInitiatedSignIn();
               }
            }
         }
      });
   }

   public static void signOutAchievementsService()
   {
      logd(TAG, "bridge func: signOutAchievementsService");

      ThreadUtils.runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            Activity activity = WordTiltApplication.getInstance().getCurrentActivity();
            if (activity != null && activity instanceof WordTiltActivity) {
               GameHelper gameHelper = ((WordTiltActivity)activity).getGameHelper();
               if(gameHelper != null) {
                  gameHelper.signOut();
                  // Native code learns of the change only after signOut, through a post to the GL
                  // thread; the sign-in paths in this file send no such notice themselves.
                  Globals.AchievementService.tryAchievementAuthenticationStatusHasChanged();
               }
            }
         }
      });
   }

   public static boolean isAuthenticatedForAchievements()
   {
      logd(TAG, "bridge func: isAuthenticatedForAchievements");

      // Runs on the caller's thread rather than being posted.
      Activity activity = WordTiltApplication.getInstance().getCurrentActivity();
      if (activity != null && activity instanceof WordTiltActivity) {
         GameHelper gameHelper = ((WordTiltActivity) activity).getGameHelper();
         if(gameHelper != null) {
            return gameHelper.isSignedIn();
         }
      }
      return false;
   }

   public static void getAchievementStatus(final long callBack, final int callbackId)
   {
      logd(TAG, "bridge func: getAchievementStatus");

      // With no WordTiltActivity or no GoogleApiClient, no task starts and the native callback is
      // never invoked.
      Activity activity = WordTiltApplication.getInstance().getCurrentActivity();
      if (activity != null && activity instanceof WordTiltActivity) {
         final GoogleApiClient googleApiClient = ((WordTiltActivity) activity).getGoogleApiClient();
         if (googleApiClient != null) {

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
            {

               // Runs on a background thread because fetchAchievementsCopy with forceReload true
               // blocks on a load from Google Play on every call. If that load fails, the
               // previously cached entries, possibly none, are used instead.
               @Override
               protected Void doInBackground(Void... params)
               {
                  // reset our cached achievement status before we get new load
                  Map<String, CachedAchievement> achievements = WordTiltApplication.getInstance().getAchievementService()
                     .fetchAchievementsCopy(googleApiClient, true);

                  String data = "error";

                  JsonObject root = new JsonObject();
                  if(achievements != null) {
                     // Builds a JSON object of id to progress from 0 to 1. A standard achievement
                     // gets 1 when unlocked and 0 otherwise. An incremental one gets current over
                     // total steps, so 3 of 4 steps gives 0.75.
                     for(Achievement achievement : achievements.values()){
                        if(achievement != null) {
                           float progress = 0;
                           switch (achievement.getType()) {
                              case Achievement.TYPE_STANDARD:
                                 if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                                    progress = 1.0f;
                                 }
                                 break;
                              case Achievement.TYPE_INCREMENTAL:
                                 progress = (float) achievement.getCurrentSteps()
                                    / achievement.getTotalSteps();
                                 break;
                           }

                           root.addProperty(achievement.getAchievementId(), progress);

                           debugLogAchievementDetails(achievement);
                        }
                     }
                     data = root.toString();
                  }
                  final String finalizedData = data;

                  final DefaultDelegate delegate = new DefaultDelegate(callBack);

                  // The JSON string, which is {} when nothing is cached, is handed back on the GL
                  // thread, where DelegateManager invokes the delegate built from callBack with
                  // callbackId.
                  Cocos2dxHelper.runOnGLThread(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        // get the delegate from passed in long, and execute it with the resulting achievement status
                        DelegateManager.invokeDelegate(delegate, callbackId, finalizedData);
                     }
                  });

                  return null;
               }
            };

            task.execute();
         }
      }

   }

   public static void reportAchievementStatus(String achievementStatusesString)
   {
      logd(TAG, "bridge func: reportAchievementStatus with string:" + achievementStatusesString);

      try {
         // Expects a JSON object of id to progress; for example {"a":0.5} becomes a = 0.5f. Any
         // parse error or value that is not a number aborts the whole report before anything is
         // sent.
         JSONObject root = new JSONObject(achievementStatusesString);

         Map<String, Float> achievementStatuses = new HashMap<>();
         Iterator<String> iter = root.keys();
         while(iter.hasNext()) {
            String key = iter.next();
            achievementStatuses.put(key, (float) root.getDouble(key));
         }

         reportAchievementStatus(achievementStatuses);
      } catch (JSONException e) {
         logw(TAG, "bridge func: reportAchievementStatus failed");
         e.printStackTrace();
         Crittercism.logHandledException(e);
      }
   }

   public static void reportAchievementStatus(Map<String, Float> achievementStatuses)
   {
      logd(TAG, "bridge func: reportAchievementStatus with map:");

      for(String key : achievementStatuses.keySet()) {
         logd(TAG, String.format("\t%s = %s", key, achievementStatuses.get(key)));
      }

      Activity activity = WordTiltApplication.getInstance().getCurrentActivity();
      if (activity != null && activity instanceof WordTiltActivity) {
         final GoogleApiClient googleApiClient = ((WordTiltActivity)activity).getGoogleApiClient();
         if (googleApiClient != null) {

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
            {
               @Override
               protected Void doInBackground(Void... params)
               {
                  // Connection is checked again because the task runs later on another thread; if
                  // the client is no longer connected, the report is dropped.
                  if (googleApiClient != null && googleApiClient.isConnected()) {

                     // get a copy of our cached achievements so we can progressively update.
                     Map<String, CachedAchievement> cachedAchievementsSafe = WordTiltApplication.getInstance().
                        getAchievementService().fetchAchievementsCopy(googleApiClient, false);

                     // loop thru and set achievement data
                     for(String key : achievementStatuses.keySet()) {
                        // The copy came from fetchAchievementsCopy with forceReload false, which
                        // loads only when the cache is empty. The copy is shallow, so the updates
                        // below change the same CachedAchievement objects held in the cache.
                        CachedAchievement achievement = cachedAchievementsSafe.get(key);

                        // we can fail, if, getting the achievent status failed.
                        if(achievement != null) {
                           // we don't allow statuses to be updated for already-unlocked achievements
                           if(achievement.getState() == Achievement.STATE_UNLOCKED) {
                              continue;
                           }

                           float newProgress = achievementStatuses.get(key);

                           switch(achievement.getType()) {
                              case Achievement.TYPE_STANDARD:
                                 // A standard achievement has no partial progress: 1 or more
                                 // unlocks it, while anything lower, such as 0.99, is ignored.
                                 if(newProgress >= 1.f) {
                                    // immediately update our cached achievement to unlocked.
                                    achievement.unlock();
                                    Games.Achievements.unlock(googleApiClient, key);
                                 }
                                 break;
                              case Achievement.TYPE_INCREMENTAL:
                                 // Progress is scaled to steps and rounded, and steps only rise.
                                 // With 10 total steps and 3 current, 0.46 gives round(4.6) = 5
                                 // and sets 5. A progress of 0.25 gives round(2.5) = 3, which is
                                 // not above 3, so nothing is sent.
                                 int newSteps = Math.round(achievement.getTotalSteps() * newProgress);
                                 if(newSteps > achievement.getCurrentSteps()) {
                                    achievement.setCurrentSteps(newSteps);
                                    Games.Achievements.setSteps(googleApiClient, key, newSteps);
                                 }
                                 break;
                           }

                           debugLogAchievementDetails(achievement);

                        }

                     }

                  }
                  return null;
               }
            };

            task.execute();
         }
      }
   }

   public static void surfaceAchievementsScreen()
   {
      Activity activity = WordTiltApplication.getInstance().getCurrentActivity();
      if (activity != null && activity instanceof WordTiltActivity) {
         final GoogleApiClient googleApiClient = ((WordTiltActivity)activity).getGoogleApiClient();
         if (googleApiClient == null || !googleApiClient.isConnected()) {
            logw(TAG, "surfaceAchievementsScreen attempted while not google connected!");
         } else {
            // Runs on the caller's thread; when the screen closes, the activity's onActivityResult
            // receives ACHIEVEMENT_SCREEN_REQUEST_CODE.
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), ACHIEVEMENT_SCREEN_REQUEST_CODE);
         }
      }
   }

   /**
    * Returns a new map of the cached entries, loading from Google Play first when a client is
    * given and either forceReload is set or the cache is empty. The load blocks in await while the
    * map's lock is held, so it must not run on the UI thread, and concurrent callers wait for it.
    * On a failed load the result is a copy of whatever was cached before.
    */
   private Map<String, CachedAchievement> fetchAchievementsCopy(GoogleApiClient googleApiClient, boolean forceReload)
   {
      // quickly lock down the dictionary of cached achievements
      synchronized(mCachedAchievements) {
         // if we have a signed in api client and have not cached any achievements make sure we if grabbed from Google
         if ((forceReload || mCachedAchievements.isEmpty()) && googleApiClient != null) {

            // load the achievements from Google Play (blocking)
            Achievements.LoadAchievementsResult result = Games.Achievements.load(googleApiClient, forceReload).await();
            logd(TAG, "getAchievementStatus, result returned");

            int statusCode = result.getStatus().getStatusCode();
            // STATUS_OK and status code 3 both deliver achievement data
            if (statusCode == GamesStatusCodes.STATUS_OK
               || statusCode == 3) {

               // Cleared only after a successful load, so ids Google Play no longer returns are
               // dropped, while a failed load keeps the old entries.
               mCachedAchievements.clear();

               // get our achievement status buffer
               AchievementBuffer buffer = result.getAchievements();

               // Each entry is copied into a CachedAchievement so the cache stays usable after the
               // buffer is closed.
               for (Achievement achievement : buffer) {
                  if (achievement != null) {
                     mCachedAchievements.put(achievement.getAchievementId(),
                        CachedAchievement.createCachedAchievement(achievement));
                  }
               }

               // close the achievement buffer
               buffer.close();
               // Callers iterate this copy without holding the lock.
               return new HashMap<>(mCachedAchievements);
            }
            else {
               logw(TAG, "failed to get achievement status from google play");
            }

         }

         // return a quick copy of what we have
         return new HashMap<>(mCachedAchievements);

      }

   }

   /**
    * Builds a one-line description, where an incremental achievement at 3 of 4 steps reads 3/4 =
    * 75.000000%. The formatting runs on every call even though logd discards the message.
    */
   private static void debugLogAchievementDetails(Achievement achievement)
   {
      String state = null;
      switch(achievement.getState()){
         case Achievement.STATE_UNLOCKED: state = "unlocked"; break;
         case Achievement.STATE_REVEALED: state = "revealed"; break;
         case Achievement.STATE_HIDDEN: state = "hidden"; break;
      }

      String type = null;
      String percentProgress = "";
      switch(achievement.getType()){
         case Achievement.TYPE_STANDARD:
            type = "standard";
            if(achievement.getState() == Achievement.STATE_UNLOCKED){
               percentProgress = "complete";
            } else {
               percentProgress = "incomplete";
            }
            break;
         case Achievement.TYPE_INCREMENTAL:
            type = "incremental";
            percentProgress = String.format("%d/%d = %f%%",
               achievement.getCurrentSteps(),
               achievement.getTotalSteps(),
               (float)achievement.getCurrentSteps() / achievement.getTotalSteps() * 100.f);
            break;
      }

      String message = String.format("ID: %s - %s, %s: %s (%s, %s)",
         achievement.getAchievementId(),
         type,
         achievement.getName(),
         achievement.getDescription(),
         percentProgress,
         state);

      logd(TAG, message);
   }

   // logging is disabled
   private static void logd(String tag, String message) {
   }

   private static void logw(String tag, String message) {
   }

}
