/*
 * Counts activities between onActivityStarted and onActivityStopped, so the app can ask whether
 * any activity is visible. The other lifecycle callbacks do nothing. Only starts seen after
 * registration are counted.
 */
package com.meldelix.wordtilt.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities: the app is in the foreground while at least one is started.
 */
public class ForegroundTrackingActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private int mStartedActivities = 0;

    public boolean isInForeground() {
        return mStartedActivities > 0;
    }

    public boolean isInBackground() {
        return !isInForeground();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going below zero when a stop arrives without a counted start, such
        // as for an activity started before these callbacks were registered.
        if (mStartedActivities > 0) {
            mStartedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
