// Stand-in for Facebook's AppEventsLogger. facebook-android-sdk 3.23.1 is served only as an AAR, and
// its activateApp posts to Facebook's service from a background task; no run may contact a host.
// This one records the app ids it is activated with.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    public static final List<String> activatedAppIds = new ArrayList<>();

    public static synchronized void activateApp(Context context, String applicationId) {
        activatedAppIds.add(applicationId);
    }
}
