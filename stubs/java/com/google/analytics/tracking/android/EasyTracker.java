// Stand-in for Google Analytics' EasyTracker (not served here; the real one sends hits to Google's
// service). It records the activities started and stopped and the screens viewed.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {

    public final Context context;
    public final List<String> startedActivities = new ArrayList<>();
    public final List<String> stoppedActivities = new ArrayList<>();
    public final List<String> screenViews = new ArrayList<>();

    public EasyTracker(Context context) {
        this.context = context;
    }

    public synchronized void activityStart(Activity activity) {
        startedActivities.add(activity.getClass().getName());
    }

    public synchronized void activityStop(Activity activity) {
        stoppedActivities.add(activity.getClass().getName());
    }

    public synchronized void sendView(String screenName) {
        screenViews.add(screenName);
    }
}
