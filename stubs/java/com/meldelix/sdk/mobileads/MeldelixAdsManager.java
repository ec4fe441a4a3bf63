// Stand-in for the Meldelix mobile ads SDK (an ad service, not served here). It keeps in memory
// what it is told: the start arguments, the targeting values and the credits it handed out that the
// app has not yet reported as processed. It counts as paused while no activity of the app is resumed.
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meldelix.sdk.zap.auth.ZapAnonymousAuthorization;
import com.meldelix.sdk.zap.model.IncentivizedCredit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeldelixAdsManager {

    private static boolean sStarted, sPaused;
    private static String sAppId;
    private static int sClientId;
    private static AdsDelegate sDelegate;
    private static final Map<String, String> sTargeting = new HashMap<>();
    private static final List<IncentivizedCredit> sUnprocessedCredits = new ArrayList<>();

    public static void start(Context context, ZapAnonymousAuthorization auth, String appId, int clientId, AdsDelegate delegate) {
        sAppId = appId;
        sClientId = clientId;
        sDelegate = delegate;
        sStarted = true;
        sPaused = false;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { sPaused = false; }
            public void onActivityPaused(Activity a) { sPaused = true; }
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    public static boolean wasStarted() { return sStarted; }

    public static boolean isPaused() { return sPaused; }

    public static String getAppId() { return sAppId; }

    public static int getClientId() { return sClientId; }

    /** Targeting values by key: "facebookId", "facebookToken", "appNetworkUserId" and the global parameters. */
    public static Map<String, String> getTargeting() { return sTargeting; }

    public static List<IncentivizedCredit> getUnprocessedCredits() { return sUnprocessedCredits; }

    public static void setFacebookId(String id) { sTargeting.put("facebookId", id); }

    public static void setFacebookToken(String token) { sTargeting.put("facebookToken", token); }

    public static void setAppNetworkUserId(String id) { sTargeting.put("appNetworkUserId", id); }

    public static void addGlobalTargetingParameter(String key, AdTargetingValue value) { sTargeting.put(key, value.toString()); }

    /** Hands a credit earned in an ad to the app's delegate; it stays unprocessed until reported back. */
    static void grantCredit() {
        IncentivizedCredit credit = new IncentivizedCredit();
        sUnprocessedCredits.add(credit);
        sDelegate.processCredit(credit);
    }

    public static void onProcessedCredit(IncentivizedCredit credit) { sUnprocessedCredits.remove(credit); }

    /** Ad units are handed out only once the SDK was started, else null. */
    public static BannerView createBannerView(Activity activity, String slotId) {
        return sStarted ? new BannerView(activity, slotId) : null;
    }

    public static InterstitialAd createInterstitialAd(Activity activity, String slotId) {
        return sStarted ? new InterstitialAd(slotId) : null;
    }

    public static PrestitialAd createPrestitialAd(Activity activity, String slotId) {
        return sStarted ? new PrestitialAd(slotId) : null;
    }
}
