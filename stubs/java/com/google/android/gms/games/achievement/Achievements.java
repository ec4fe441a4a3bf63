// Stand-in for Google Play Games' achievements service (the Games server is not served here). The
// achievements are kept in memory; define() plays the part of the developer console.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements {

   public static class LoadAchievementsResult {
      private final Status mStatus;
      private final AchievementBuffer mAchievements;

      LoadAchievementsResult(Status status, AchievementBuffer achievements) {
         mStatus = status;
         mAchievements = achievements;
      }

      public Status getStatus() {
         return mStatus;
      }

      public AchievementBuffer getAchievements() {
         return mAchievements;
      }
   }

   private static final class Held implements Achievement {
      final String mId;
      final int mType;
      final int mTotalSteps;
      /**
       * Every defined achievement starts revealed, since this stub offers no way to define a
       * hidden one.
       */
      int mState = STATE_REVEALED;
      int mCurrentSteps;

      Held(String id, int type, int totalSteps) {
         mId = id;
         mType = type;
         mTotalSteps = totalSteps;
      }

      Held copy() {
         Held copy = new Held(mId, mType, mTotalSteps);
         copy.mState = mState;
         copy.mCurrentSteps = mCurrentSteps;
         return copy;
      }

      public String getAchievementId() { return mId; }
      /**
       * The name is the id and the description is empty here, unlike Play Games, where both come
       * from what the developer console defines.
       */
      public String getName() { return mId; }
      public String getDescription() { return ""; }
      public int getType() { return mType; }
      public int getState() { return mState; }
      public int getCurrentSteps() { return mCurrentSteps; }
      public int getTotalSteps() { return mTotalSteps; }
   }

   private static final Map<String, Held> sHeld = new LinkedHashMap<>();

   /** Defines (or redefines, locked and at 0 steps) an achievement of the game. */
   public static synchronized void define(String id, int type, int totalSteps) {
      sHeld.put(id, new Held(id, type, totalSteps));
   }

   /**
    * Answers at once from memory and ignores forceReload; handing out copies keeps a loaded buffer
    * unchanged by later unlocks.
    */
   public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
      synchronized (Achievements.class) {
         if (!client.isConnected()) {
            return new PendingResult<>(new LoadAchievementsResult(new Status(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED), null));
         }
         List<Achievement> copies = new ArrayList<>();
         for (Held held : sHeld.values()) {
            copies.add(held.copy());
         }
         return new PendingResult<>(new LoadAchievementsResult(new Status(GamesStatusCodes.STATUS_OK), new AchievementBuffer(copies)));
      }
   }

   public void unlock(GoogleApiClient client, String id) {
      synchronized (Achievements.class) {
         Held held = sHeld.get(id);
         if (client.isConnected() && held != null) {
            held.mState = Achievement.STATE_UNLOCKED;
         }
      }
   }

   /** Steps only move forward; reaching the total unlocks. */
   public void setSteps(GoogleApiClient client, String id, int numSteps) {
      synchronized (Achievements.class) {
         Held held = sHeld.get(id);
         if (client.isConnected() && held != null && held.mType == Achievement.TYPE_INCREMENTAL) {
            held.mCurrentSteps = Math.min(Math.max(held.mCurrentSteps, numSteps), held.mTotalSteps);
            if (held.mCurrentSteps == held.mTotalSteps) {
               held.mState = Achievement.STATE_UNLOCKED;
            }
         }
      }
   }

   public Intent getAchievementsIntent(GoogleApiClient client) {
      return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
   }
}
