// Stand-in for Google Play Games' achievement buffer (the Games server is not served here): a
// snapshot of the player's achievements; close() releases it.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {

   private final List<Achievement> mAchievements;

   AchievementBuffer(List<Achievement> achievements) {
      mAchievements = new ArrayList<>(achievements);
   }

   @Override
   public Iterator<Achievement> iterator() {
      return mAchievements.iterator();
   }

   public void close() {
      mAchievements.clear();
   }
}
