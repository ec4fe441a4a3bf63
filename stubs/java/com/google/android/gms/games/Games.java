// Stand-in for Google Play Games' entry point (the Games server is not served here): the in-memory
// achievements and leaderboards services.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {

   public static final Achievements Achievements = new Achievements();
   public static final Leaderboards Leaderboards = new Leaderboards();
}
