/*
 * Sets up Crittercism crash reporting, tagged with the app version plus build number, and passes
 * player identity and breadcrumbs to it. The constructor initializes the SDK and, if the previous
 * run crashed, logs a crash count event on the UI thread. refreshUserData can be called again
 * whenever the login state changes, to update the username and metadata.
 */
package com.meldelix.wordtilt.jni.managers;

import android.content.Context;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.meldelix.wordtilt.jni.Globals;
import com.meldelix.wordtilt.util.Log;
import com.meldelix.wordtilt.util.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CrittercismManager {

    private static final String TAG = CrittercismManager.class.getSimpleName();

    public CrittercismManager(Context context){
        CrittercismConfig config = new CrittercismConfig();
        // Enables native crash reporting and logcat capture so that crashes in the native side are
        // reported too.
        config.setNdkCrashReportingEnabled(true);
        config.setLogcatReportingEnabled(true);
        config.setCustomVersionName(DeviceInfoManager.bridgeGetAppVersionWithBuildNumber());
        Crittercism.initialize(context, "YOUR_CRITTERCISM_APP_ID", config);


        boolean didCrash = Crittercism.didCrashOnLastLoad();
        Log.i(TAG, "Did crash on last load=" + didCrash);

        // Fire off a message to tell us we crashed, on the UI thread
        if (didCrash) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The event carries the version-with-build string, device platform and OS
                    // version. The final arguments are passed as given.
                    Globals.Track.logCount("performance", "error", "crash", DeviceInfoManager.bridgeGetAppVersionWithBuildNumber(), DeviceInfoManager.getDevicePlatform(), DeviceInfoManager.getOSVersion(), "1", "", 300);
                }
            });
        }

    }

    /**
     * Username is the current player ID, while the metadata playerId uses the stored player ID.
     */
    public static void refreshUserData() {
        Crittercism.setUsername(Globals.Auth.getCurrentUserPlayerID());

        JSONObject json = new JSONObject();
        try {
            json.put("playerId", Globals.Auth.getStoredUserPlayerID());
            json.put("anonZid", Globals.Auth.getCurrentUserAnonZID());

            if (Globals.Auth.isFBAuthenticated()){
                json.put("fbId", Globals.Auth.getCurrentUserFBID());
                json.put("fbName", Globals.Auth.getCurrentUserFBName());
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not set metadata", e);
        }
        Log.i(TAG, "Setting metadata=" + json.toString());
        Crittercism.setMetadata(json);
    }

    public static void leaveBreadcrumb(String breadcrumb){
        Crittercism.leaveBreadcrumb(breadcrumb);
    }
}
