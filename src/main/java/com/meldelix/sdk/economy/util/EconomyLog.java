package com.meldelix.sdk.economy.util;

import android.util.Log;

/**
 * Logging of the economy library, written to the Android log.
 */
public final class EconomyLog {
    private EconomyLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
