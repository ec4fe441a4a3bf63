/*
 * Keeps a mutable snapshot of a Play Games achievement. The factory copies every field from the
 * source once. After that, unlock and setCurrentSteps change only the state and step count, while
 * the id, name, description, type and total stay fixed. Getters return the copied values, so later
 * changes to the source achievement are not seen here.
 */
package com.meldelix.wordtilt.jni.delegates;

import com.google.android.gms.games.achievement.Achievement;

/**
 * A local copy of an achievement, updated by unlock() and setCurrentSteps() ahead of the server.
 */
public class CachedAchievement implements Achievement
{
   private final String mAchievementId;
   private final String mName;
   private final String mDescription;
   private final int mType;
   private final int mTotalSteps;
   private int mState;
   private int mCurrentSteps;

   /**
    * Private, so instances come only through createCachedAchievement.
    */
   private CachedAchievement(Achievement achievement)
   {
      mAchievementId = achievement.getAchievementId();
      mName = achievement.getName();
      mDescription = achievement.getDescription();
      mType = achievement.getType();
      mState = achievement.getState();
      mCurrentSteps = achievement.getCurrentSteps();
      mTotalSteps = achievement.getTotalSteps();
   }

   public static CachedAchievement createCachedAchievement(Achievement achievement)
   {
      return new CachedAchievement(achievement);
   }

   public void unlock()
   {
      mState = STATE_UNLOCKED;
   }

   /** An incremental achievement unlocks when its steps reach the total. */
   public void setCurrentSteps(int currentSteps)
   {
      mCurrentSteps = currentSteps;
      // Reaching or passing the total unlocks: with a total of 5, a count of 5 or 7 unlocks, while
      // 4 leaves the state as it was. A lower count never locks it again.
      if (mCurrentSteps >= mTotalSteps) {
         mState = STATE_UNLOCKED;
      }
   }

   @Override
   public String getAchievementId() { return mAchievementId; }

   @Override
   public String getName() { return mName; }

   @Override
   public String getDescription() { return mDescription; }

   @Override
   public int getType() { return mType; }

   @Override
   public int getState() { return mState; }

   @Override
   public int getCurrentSteps() { return mCurrentSteps; }

   @Override
   public int getTotalSteps() { return mTotalSteps; }
}
