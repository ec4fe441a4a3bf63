// Stand-in for the maker's MiSocial social sign-in SDK (not served here). It keeps the app id it is
// initialized with and the activity results it is handed.
package com.meldelix.sdk.misocial;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MiSocial {

    public static String appId;
    public static List<Object[]> activityResults = new ArrayList<>();

    public static synchronized void initialize(Context context, String appId) {
        MiSocial.appId = appId;
    }

    public static synchronized boolean isInitialized() {
        return appId != null;
    }

    public static synchronized void handleActivityResult(int requestCode, int resultCode, Intent data) {
        activityResults.add(new Object[] {requestCode, resultCode, data});
    }
}
