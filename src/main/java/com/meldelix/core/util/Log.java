package com.meldelix.core.util;

import android.content.Context;

/**
 * Logging for the core library: errors always reach android.util.Log, debug lines only when
 * init turned debug logging on.
 */
public class Log {
  private static boolean sDebugEnabled = false;

  /**
   * @param context unused; callers may pass null
   * @param debugEnabled whether d() writes anything
   */
  public static void init(Context context, boolean debugEnabled) {
    sDebugEnabled = debugEnabled;
  }

  public static void d(String tag, String msg) {
    if (sDebugEnabled) {
      android.util.Log.d(tag, msg);
    }
  }

  public static void e(String tag, String msg, Throwable tr) {
    android.util.Log.e(tag, msg, tr);
  }
}
