package com.meldelix.wordtilt.analytics;

import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Google Analytics for the application: the activity reports its start and stop to the tracker,
 * and screens are sent as views.
 */
public class GoogleAnalyticsManager implements IGoogleAnalyticsManager {

    private final EasyTracker mTracker;

    public GoogleAnalyticsManager(Application application) {
        mTracker = new EasyTracker(application);
    }

    @Override
    public EasyTracker getTracker() {
        return mTracker;
    }

    @Override
    public void trackScreen(String screenName) {
        mTracker.sendView(screenName);
    }
}
