/*
 * Bridges native game calls to Google Play Games leaderboards through the current
 * WordTiltActivity, which supplies both a GameHelper and a GoogleApiClient. Sign-in, sign-out and
 * auto sign-in go through GameHelper and are posted to the UI thread. Score submission, score
 * loading and the leaderboard screen use the GoogleApiClient directly on the caller's thread. Each
 * entry point first checks that the current activity is a WordTiltActivity, and does nothing, or
 * returns false or 0, when it is not. Leaderboard keys from the caller are turned into platform
 * IDs through string resources before any Games call.
 */
package com.meldelix.wordtilt.jni.managers;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;
import com.meldelix.wordtilt.WordTiltActivity;
import com.meldelix.wordtilt.WordTiltApplication;
import com.meldelix.wordtilt.util.ThreadUtils;

public class LeaderboardService {

    /**
     * Request code passed to startActivityForResult when the all-leaderboards screen is opened, so
     * the activity can tell that result apart from others.
     */
    public static final int LEADERBOARD_SCREEN_REQUEST_CODE = 98899;

    private static final String TAG = LeaderboardService.class.getSimpleName();

    public static void beginAutoSignIn() {
        logd(TAG, "bridge func: beginAutoSignIn");
        // Auto sign-in is on unless the GameHelper preferences record a previous sign-out; because
        // the default is false, a device that has never written the flag gets auto sign-in.
        boolean enableAutoSignIn = !WordTiltApplication.getInstance().getSharedPreferences("GAMEHELPER_SHARED_PREFS", Activity.MODE_PRIVATE).
                getBoolean("KEY_HAS_SIGNED_OUT_BEFORE", false);
        if (enableAutoSignIn) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity current = WordTiltApplication.getInstance().getCurrentActivity();
                    if (current != null && current instanceof WordTiltActivity) {
                        GameHelper gameHelper = ((WordTiltActivity) current).getGameHelper();
                        if (gameHelper != null) {
                            // Connect-on-start is set before onStart so that the onStart call that
                            // follows attempts the connection.
                            gameHelper.setConnectOnStart(true);
                            gameHelper.onStart(current);
                        }
                    }
                }
            });
        } else {
            logd(TAG, "User has signed out before, disable auto start up sign in.");
        }
    }

    public static void surfaceLeaderboardLoginScreen() {
        logd(TAG, "bridge func: surfaceLeaderboardLoginScreen");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity current = WordTiltApplication.getInstance().getCurrentActivity();
                if (current != null && current instanceof WordTiltActivity) {
                    GameHelper gameHelper = ((WordTiltActivity) current).getGameHelper();
                    if (gameHelper != null)
                        gameHelper.beginUserInitiatedSignIn();
                }
            }
        });
    }

    public static void signOutLeaderboardService() {
        logd(TAG, "bridge func: signOutLeaderboardService");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity current = WordTiltApplication.getInstance().getCurrentActivity();
                if (current != null && current instanceof WordTiltActivity) {
                    GameHelper gameHelper = ((WordTiltActivity) current).getGameHelper();
                    if (gameHelper != null)
                        gameHelper.signOut();
                }
            }
        });
    }

    /**
     * Answers from GameHelper's sign-in state, whereas isAuthenticatedForLeaderboardScoreFetching
     * asks the GoogleApiClient instead; unlike the sign-in calls, this runs synchronously on the
     * caller's thread.
     */
    public static boolean isAuthenticatedForLeaderboards() {
        logd(TAG, "bridge func: isAuthenticatedForLeaderboards");
        Activity current = WordTiltApplication.getInstance().getCurrentActivity();
        if (current != null && current instanceof WordTiltActivity) {
            GameHelper gameHelper = ((WordTiltActivity) current).getGameHelper();
            if (gameHelper != null) {
                return gameHelper.isSignedIn();
            }
        }
        return false;
    }

    public static boolean isAuthenticatedForLeaderboardScoreFetching() {
        logd(TAG, "bridge func: isAuthenticatedForLeaderboardScoreFetching");
        Activity current = WordTiltApplication.getInstance().getCurrentActivity();
        boolean returnValue = false;
        if (current != null && current instanceof WordTiltActivity) {
            GoogleApiClient gameApiClient = ((WordTiltActivity) current).getGoogleApiClient();
            // A null client counts as not authenticated rather than raising an error.
            returnValue = gameApiClient != null && gameApiClient.isConnected();
        }
        return returnValue;
    }

    private static String getPlatformLeaderboardString(String genericLeaderboardString) {
        // Builds a resource name from the key, e.g. "weekly" becomes "leaderboard_weekly", and
        // looks it up as a string resource under the package name given here; when nothing
        // matches, getIdentifier returns 0 and getString then throws Resources.NotFoundException.
        int genericStringResId = WordTiltApplication.getInstance().getResources().getIdentifier("leaderboard_" + genericLeaderboardString, "string", "com.meldelix.drop7");
        return WordTiltApplication.getInstance().getResources().getString(genericStringResId);
    }

    public static void reportLeaderboardEntry(String leaderboardID, int score) {
        logd(TAG, "bridge func: reportLeaderboardEntry with string:" + leaderboardID);
        Activity current = WordTiltApplication.getInstance().getCurrentActivity();
        if (current != null && current instanceof WordTiltActivity) {
            GoogleApiClient gameApiClient = ((WordTiltActivity) current).getGoogleApiClient();
            // A missing or disconnected client only logs a warning; the score is dropped, not
            // queued.
            if (gameApiClient == null || !gameApiClient.isConnected()) {
                logw(TAG, "reportLeaderboardEntry attempted while not google connected!");
                return;
            }
            String leaderboardIdString = getPlatformLeaderboardString(leaderboardID);
            logd(TAG, "reportLeaderboardEntry submitting score to leaderboard:" + leaderboardID + " with value: " + score);
            // The PendingResult from submitScore is not kept, so the outcome of the submission is
            // not observed here.
            Games.Leaderboards.submitScore(gameApiClient, leaderboardIdString, score);
        }
    }

    public static int getPreviousLeaderboardScore(String leaderboardID) {
        logd(TAG, "bridge func: getPreviousLeaderboardScore with string:" + leaderboardID);
        long scoreReturn = 0;
        try {
            Activity current = WordTiltApplication.getInstance().getCurrentActivity();
            if (current != null && current instanceof WordTiltActivity) {
                GoogleApiClient gameApiClient = ((WordTiltActivity) current).getGoogleApiClient();
                // A null client here throws NullPointerException, which the catch below turns into
                // a logged warning and a return of 0.
                if (!gameApiClient.isConnected()) {
                    logw(TAG, "getPreviousLeaderboardScore attempted while not google connected!");
                    return 0;
                }
                String leaderboardIdString = getPlatformLeaderboardString(leaderboardID);
                PendingResult<Leaderboards.LoadPlayerScoreResult> pendingResult = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(gameApiClient, leaderboardIdString, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
                // await blocks the calling thread until the Play Games result arrives, so this
                // method has to be called off the main thread.
                Leaderboards.LoadPlayerScoreResult result = pendingResult.await();
                if (isScoreResultValid(result)) {
                    scoreReturn = result.getScore().getRawScore();
                }
            }
        } catch (Exception e) {
            // Any failure, including an unknown leaderboard key, leaves scoreReturn at 0.
            logw(TAG, "Previous Leaderboard Score exception: " + e.getMessage());
        }
        // Raw scores are long; the value is clamped into int range on return.
        return safeLongToInt(scoreReturn);
    }

    /**
     * Clamps instead of truncating bits: 3,000,000,000 becomes 2,147,483,647, -3,000,000,000
     * becomes -2,147,483,648, and 500 stays 500, whereas a plain cast of 3,000,000,000 would wrap
     * to -1,294,967,296.
     */
    public static int safeLongToInt(long l) {
        return (int) Math.max(Math.min(Integer.MAX_VALUE, l), Integer.MIN_VALUE);
    }

    private static boolean isScoreResultValid(final Leaderboards.LoadPlayerScoreResult scoreResult) {
        // A result is usable only when it exists, its status is STATUS_OK and it carries a score;
        // any other result leaves the caller's score at 0.
        return scoreResult != null && scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK && scoreResult.getScore() != null;
    }

    /**
     * Runs on the caller's thread and returns without effect when there is no WordTiltActivity or
     * no connected client.
     */
    public static void surfaceLeaderboardScreen() {
        Activity current = WordTiltApplication.getInstance().getCurrentActivity();
        if (current == null || !(current instanceof WordTiltActivity)) {
            return;
        }
        GoogleApiClient gameApiClient = ((WordTiltActivity) current).getGoogleApiClient();
        if (gameApiClient == null || !gameApiClient.isConnected()) {
            logw(TAG, "surfaceLeaderboardScreen attempted while not google connected!");
            return;
        }

        // The intent is built from the activity's own client, so the request code above comes back
        // to that activity's onActivityResult.
        final Intent i = Games.Leaderboards.getAllLeaderboardsIntent(gameApiClient);

        // Always use our API Client to pull up leaderboard shells, do not use GameHelper to do this.
        current.startActivityForResult(i, LEADERBOARD_SCREEN_REQUEST_CODE);
    }

    private static void logd(String tag, String message) {
    }

    private static void logw(String tag, String message) {
    }
}
