// Stand-in for Google Play Games' leaderboard score (the Games server is not served here).
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {

   private final long mRawScore;

   LeaderboardScore(long rawScore) {
      mRawScore = rawScore;
   }

   public long getRawScore() {
      return mRawScore;
   }
}
