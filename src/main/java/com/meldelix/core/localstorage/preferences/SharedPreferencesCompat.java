package com.meldelix.core.localstorage.preferences;

import android.content.SharedPreferences;

/**
 * Saves an editor's changes without blocking the caller on the disk write.
 */
public class SharedPreferencesCompat {
  public static void apply(SharedPreferences.Editor editor) {
    editor.apply();
  }
}
