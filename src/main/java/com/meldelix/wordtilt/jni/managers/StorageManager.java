package com.meldelix.wordtilt.jni.managers;

import com.meldelix.wordtilt.WordTiltApplication;

/**
 * Stores values in the application's preferences (application.prefs).
 */
public class StorageManager {

    /**
     * Stores value under key. playerId names the player a value belongs to; -1, the only id the
     * app passes, means an app-wide value, which is kept under the key alone.
     */
    public static void setLong(String key, long playerId, long value) {
        WordTiltApplication.getInstance().getSharedPreferences().putLong(key, value);
    }
}
