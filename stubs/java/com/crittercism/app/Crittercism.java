// Stand-in for the Crittercism crash-report agent. com.crittercism:crittercism-android-agent 5.0.6 is
// served, but it throws IllegalArgumentException on the first commit's app id placeholder, so the
// program cannot start with it, and with a well-formed id it contacts its service from background
// threads at once. This one keeps what it is told in memory and, as the agent does on a device,
// remembers an uncaught crash of the process (a flag in its own SharedPreferences) until the next load.
package com.crittercism.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Crittercism {

    private static final String PREFS = "crittercism", CRASHED = "crashedOnLastLoad";

    public static String appId;
    public static CrittercismConfig config;
    public static String username;
    public static JSONObject metadata;
    public static final List<String> breadcrumbs = new ArrayList<>();
    public static final List<Throwable> handledExceptions = new ArrayList<>();

    private static SharedPreferences sPrefs;
    private static boolean sDidCrashOnLastLoad;

    public static synchronized void initialize(Context context, String appId, CrittercismConfig config) {
        Crittercism.appId = appId;
        Crittercism.config = config;
        if (sPrefs == null) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    sPrefs.edit().putBoolean(CRASHED, true).commit();
                    if (previous != null) {
                        previous.uncaughtException(thread, e);
                    }
                }
            });
        }
        sPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sDidCrashOnLastLoad = sPrefs.getBoolean(CRASHED, false);
        sPrefs.edit().remove(CRASHED).commit();
    }

    public static boolean didCrashOnLastLoad() {
        return sDidCrashOnLastLoad;
    }

    public static void setUsername(String name) {
        username = name;
    }

    public static void setMetadata(JSONObject data) {
        metadata = data;
    }

    public static synchronized void leaveBreadcrumb(String breadcrumb) {
        breadcrumbs.add(breadcrumb);
    }

    public static synchronized void logHandledException(Throwable e) {
        handledExceptions.add(e);
    }
}
