/*
 * Reports the device's current network connection type for any caller holding a Context.
 */
package com.meldelix.wordtilt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class SystemUtils {

    private SystemUtils() {
    }

    /** "wifi", "mobile" (any other connected network) or "none", from the active network. */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only TYPE_WIFI maps to wifi; every other connected type, ethernet included, is reported
        // as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
