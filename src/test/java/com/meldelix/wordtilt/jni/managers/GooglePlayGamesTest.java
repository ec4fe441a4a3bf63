/*
 * Covers AchievementService and LeaderboardService over the Games API: automatic and user sign-in,
 * sign-out, achievement status in both directions, leaderboard scores, and the screens started for
 * result. setUp runs AsyncTask work inline and defines one standard achievement and two
 * incremental ones of 10 steps each. It then builds the activity and clears the native properties,
 * so each test starts signed out with nothing recorded. Native notifications are posted to the
 * main looper, so the tests read them only after idling. held() force-reloads achievements to see
 * their current state.
 */
package com.meldelix.wordtilt.jni.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.meldelix.wordtilt.WordTiltActivity;
import com.meldelix.wordtilt.WordTiltApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest {
   /**
    * Holds an empty string once native has been told that the sign-in state changed. It is null
    * while no notification has arrived.
    */
   private static final String AUTH = "cocos2dcpp.achievementAuthenticationStatusHasChanged";
   private ActivityController<WordTiltActivity> controller;
   private WordTiltActivity activity;

   @Before
   public void setUp() {
      // Runs AsyncTask work on the calling thread, so loads finish before the next line runs.
      ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
      Achievements.define("a", Achievement.TYPE_STANDARD, 0);
      Achievements.define("b", Achievement.TYPE_INCREMENTAL, 10);
      Achievements.define("c", Achievement.TYPE_INCREMENTAL, 10);
      controller = Robolectric.buildActivity(WordTiltActivity.class).setup();
      activity = controller.get();
      idle();
      System.clearProperty(AUTH);
      System.clearProperty("cocos2dcpp.nativeInvokeDelegate");
   }

   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   /**
    * Starts a user sign-in through the achievements login screen and idles until it completes,
    * then returns the connected client.
    */
   private GoogleApiClient signIn() {
      AchievementService.surfaceAchievementsLoginScreen();
      idle();
      return activity.getGoogleApiClient();
   }

   /**
    * Returns null for an id that was never defined.
    */
   private Achievement held(String id) {
      for (Achievement a : Games.Achievements.load(activity.getGoogleApiClient(), true).await().getAchievements()) {
         if (a.getAchievementId().equals(id)) return a;
      }
      return null;
   }

   @Test
   public void autoSignInOnFirstLaunchButNotAfterSignOut() {
      // On first launch, beginAutoSignIn signs in and notifies native.
      assertFalse(LeaderboardService.isAuthenticatedForLeaderboards());
      LeaderboardService.beginAutoSignIn();
      idle();
      assertTrue(LeaderboardService.isAuthenticatedForLeaderboards());
      assertEquals("", System.getProperty(AUTH));

      // After an explicit sign-out, neither service's auto sign-in signs back in, and neither does
      // an activity restart. Only a user-initiated leaderboard sign-in does, and that survives the
      // next restart.
      LeaderboardService.signOutLeaderboardService();
      idle();
      AchievementService.beginAutoSignIn();
      LeaderboardService.beginAutoSignIn();
      idle();
      assertFalse(AchievementService.isAuthenticatedForAchievements());
      controller.pause().stop().restart().resume();
      assertFalse(LeaderboardService.isAuthenticatedForLeaderboards());

      LeaderboardService.surfaceLeaderboardLoginScreen();
      idle();
      controller.pause().stop().restart().resume();
      assertTrue(LeaderboardService.isAuthenticatedForLeaderboards());
   }

   @Test
   public void userSignInAndSignOutChangeAuthenticationAndReachNativeOnGlThread() {
      signIn();
      assertTrue(AchievementService.isAuthenticatedForAchievements());
      assertTrue(LeaderboardService.isAuthenticatedForLeaderboardScoreFetching());
      assertEquals("", System.getProperty(AUTH));

      System.clearProperty(AUTH);
      // Sign-out clears authentication for both services at once. The native notification is
      // posted: it is absent after one task and present after idling.
      AchievementService.signOutAchievementsService();
      shadowOf(Looper.getMainLooper()).runOneTask();
      assertFalse(AchievementService.isAuthenticatedForAchievements());
      assertFalse(LeaderboardService.isAuthenticatedForLeaderboards());
      assertNull(System.getProperty(AUTH));
      idle();
      assertEquals("", System.getProperty(AUTH));
   }

   @Test
   public void achievementStatusReachesDelegateAsProgressJson() {
      GoogleApiClient client = signIn();
      Games.Achievements.unlock(client, "a");
      Games.Achievements.setSteps(client, "b", 3);
      // Each achievement is sent as progress from 0 to 1 after the two arguments 7 and 2. Unlocked
      // a gives 1.0, b at 3 of 10 steps gives 0.3, and untouched c gives 0.0.
      AchievementService.getAchievementStatus(7L, 2);
      idle();
      assertEquals("7,2,{\"a\":1.0,\"b\":0.3,\"c\":0.0}", System.getProperty("cocos2dcpp.nativeInvokeDelegate"));
   }

   @Test
   public void reportUnlocksAndStepsLeavesUnlockedAndDropsMalformedBatch() {
      Games.Achievements.unlock(signIn(), "c");
      // A fraction below 1 on a standard achievement does not unlock it, so it stays revealed.
      AchievementService.reportAchievementStatus("{\"a\":0.5}");
      assertEquals(Achievement.STATE_REVEALED, held("a").getState());

      // 1 unlocks a. 0.35 of b's 10 steps is 3.5, which becomes 4. c was already unlocked, so 0.5
      // leaves its current steps at 0.
      AchievementService.reportAchievementStatus("{\"a\":1,\"b\":0.35,\"c\":0.5}");
      assertEquals(Achievement.STATE_UNLOCKED, held("a").getState());
      assertEquals(4, held("b").getCurrentSteps());
      assertEquals(0, held("c").getCurrentSteps());

      // Invalid JSON and a batch holding a non-numeric value are both dropped whole. b stays at 4
      // even though 0.9 comes first in the second batch.
      AchievementService.reportAchievementStatus("{\"b\":0.9");
      AchievementService.reportAchievementStatus("{\"b\":0.9,\"a\":\"x\"}");
      assertEquals(4, held("b").getCurrentSteps());
   }

   @Test
   public void leaderboardScoreRoundTripsOnlyWhenConnected() {
      // A score reported while signed out is lost: after sign-in the previous score is still 0.
      // Only a score reported while connected is returned.
      LeaderboardService.reportLeaderboardEntry("high_score", 50);
      assertEquals(0, LeaderboardService.getPreviousLeaderboardScore("high_score"));

      signIn();
      assertEquals(0, LeaderboardService.getPreviousLeaderboardScore("high_score"));
      LeaderboardService.reportLeaderboardEntry("high_score", 120);
      assertEquals(120, LeaderboardService.getPreviousLeaderboardScore("high_score"));
   }

   @Test
   public void screensStartWithRequestCodesAndResultsReachGameHelper() {
      ShadowActivity shadow = shadowOf(activity);
      // Both screens need a connected client, so before sign-in neither starts an activity.
      AchievementService.surfaceAchievementsScreen();
      LeaderboardService.surfaceLeaderboardScreen();
      assertNull(shadow.getNextStartedActivityForResult());

      signIn();
      AchievementService.surfaceAchievementsScreen();
      assertEquals(AchievementService.ACHIEVEMENT_SCREEN_REQUEST_CODE, shadow.getNextStartedActivityForResult().requestCode);
      LeaderboardService.surfaceLeaderboardScreen();
      ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
      assertEquals(LeaderboardService.LEADERBOARD_SCREEN_REQUEST_CODE, started.requestCode);
      // Returning result 10001 from the leaderboard screen leaves the leaderboard service signed
      // out.
      shadow.receiveResult(started.intent, 10001, null);
      assertFalse(LeaderboardService.isAuthenticatedForLeaderboards());

      // The current activity is built but never created. The screen calls must then complete
      // without throwing, and score fetching still reports signed out.
      WordTiltApplication.getInstance().setCurrentActivity(Robolectric.buildActivity(WordTiltActivity.class).get());
      AchievementService.surfaceAchievementsScreen();
      LeaderboardService.surfaceLeaderboardScreen();
      assertFalse(LeaderboardService.isAuthenticatedForLeaderboardScoreFetching());
   }
}
