/*
 * Forwards debug, info and error messages, with or without a throwable, to android.util.Log with
 * the same tag and text.
 */
package com.meldelix.wordtilt.util;

/**
 * The app's logging entry point; writes to android.util.Log.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
