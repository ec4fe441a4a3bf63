// Stand-in for Google Play Games' leaderboards service (the Games server is not served here). It keeps
// the player's best score per leaderboard id in memory, whatever the time span or collection asked.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

   public static class LoadPlayerScoreResult {
      private final Status mStatus;
      private final LeaderboardScore mScore;

      LoadPlayerScoreResult(Status status, LeaderboardScore score) {
         mStatus = status;
         mScore = score;
      }

      public Status getStatus() {
         return mStatus;
      }

      /** Null when the player has no score on the leaderboard. */
      public LeaderboardScore getScore() {
         return mScore;
      }
   }

   private static final Map<String, Long> sBestScores = new HashMap<>();

   public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
      synchronized (sBestScores) {
         Long best = sBestScores.get(leaderboardId);
         if (client.isConnected() && (best == null || score > best)) {
            sBestScores.put(leaderboardId, score);
         }
      }
   }

   public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
         String leaderboardId, int span, int leaderboardCollection) {
      synchronized (sBestScores) {
         if (!client.isConnected()) {
            return new PendingResult<>(new LoadPlayerScoreResult(new Status(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED), null));
         }
         Long best = sBestScores.get(leaderboardId);
         return new PendingResult<>(new LoadPlayerScoreResult(new Status(GamesStatusCodes.STATUS_OK),
            best == null ? null : new LeaderboardScore(best)));
      }
   }

   public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
      return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
   }
}
