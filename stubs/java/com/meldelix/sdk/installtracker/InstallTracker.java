// Stand-in for the maker's InstallTracker SDK (not served here; the real one reports launches to its
// service). One per application context; it records the app ids of the launches it is told of.
package com.meldelix.sdk.installtracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InstallTracker {

    private static InstallTracker sInstance;

    private final Context mContext;
    public final List<String> launchedAppIds = new ArrayList<>();

    private InstallTracker(Context context) {
        mContext = context;
    }

    public static synchronized InstallTracker getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new InstallTracker(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void appLaunch(String appId) {
        launchedAppIds.add(appId);
    }
}
