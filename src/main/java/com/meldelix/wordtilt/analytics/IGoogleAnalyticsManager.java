/*
 * Gives callers the analytics tracker and screen-view reporting without depending on the concrete
 * class.
 */
package com.meldelix.wordtilt.analytics;

import com.google.analytics.tracking.android.EasyTracker;

public interface IGoogleAnalyticsManager {

    EasyTracker getTracker();

    void trackScreen(String screenName);
}
