package com.meldelix.wordtilt.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread through one handler on the main looper.
 */
public final class ThreadUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    /** Posts r to the main looper, even when called from the main thread. */
    public static void runOnUiThread(Runnable r) {
        sMainHandler.post(r);
    }

    /** Runs r at once when called on the main thread, else posts it. */
    public static void runOnUiThreadImmediate(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        sMainHandler.postDelayed(r, delayMillis);
    }

    /** Removes r if it is still waiting on the main looper. */
    public static void cancelRunOnUiThreadDelayed(Runnable r) {
        sMainHandler.removeCallbacks(r);
    }
}
