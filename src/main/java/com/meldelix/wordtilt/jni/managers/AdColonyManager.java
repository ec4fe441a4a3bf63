/*
 * Static bridge between native code and the AdColony SDK for rewarded video ads. initialize
 * configures the SDK on the UI thread, but only for a logged-in player, and then registers one
 * shared Listener. That Listener turns SDK events into calls on native callback handles, always on
 * the GL thread. showAdColonyAd stores the requested zone in zoneIDPlaying, which the started and
 * attempt-finished events report back. It shows the ad with the listener stored by the latest
 * addListeners call, so the ad needs initialize or addListeners to have run first.
 */
package com.meldelix.wordtilt.jni.managers;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.meldelix.wordtilt.WordTiltActivity;
import com.meldelix.wordtilt.WordTiltApplication;
import com.meldelix.wordtilt.jni.Globals;
import com.meldelix.wordtilt.jni.delegates.DefaultDelegate;
import com.meldelix.wordtilt.util.ThreadUtils;
import com.meldelix.wordtilt.util.constants.BuildConstants;

public class AdColonyManager {

    private static final String ZONE_STATUS_ACTIVE = "active";

    /**
     * Put in front of the player ID to form the SDK custom ID, e.g. player "57" becomes "24:57".
     */
    private static final String ANON_SNID_PREFIX = "24:";

    /**
     * Zone of the most recent show request. The callbacks read it when they run on the GL thread,
     * so a newer show request made before then changes the zone they report.
     */
    private static String zoneIDPlaying;
    private static Listener listener;

    /**
     * Builds the SDK client-options string from the app version and market. For example, version
     * "1.2" on the Amazon market gives "version:1.2,store:amazon"; every other market reports
     * "google".
     */
    private static String getInitializationString() {
        String appVersion = WordTiltApplication.getInstance().getDeviceInfoManager().getAppVersion();
        return "version:" + appVersion + ",store:" + (BuildConstants.MARKET == BuildConstants.Market.AMAZON ? "amazon" : "google");
    }

    /**
     * Initializes AdColony's SDK
     */
    public static void initialize(final String appID, final String zoneID,
                                  final long adColonyAvailabilityCallback,
                                  final long adColonyAdAttemptCallback,
                                  final long adColonyRewardCallback) {

        final String playerId = Globals.Auth.getCurrentUserPlayerID();

        //Only set ad colony up if the user is logged in
        if (playerId != null && !playerId.equals("0")) {
            ThreadUtils.runOnUiThreadImmediate(new Runnable() {
                @Override
                public void run() {
                    // Runs synchronously on the UI thread, where the current activity is fetched
                    // and cast, so the SDK is configured against the foreground activity.
                    WordTiltActivity mainActivity = (WordTiltActivity)WordTiltApplication.getInstance().getCurrentActivity();
                    AdColony.setCustomID(ANON_SNID_PREFIX + playerId);
                    AdColony.configure(mainActivity, getInitializationString(), appID, zoneID);
                    addListeners(adColonyAvailabilityCallback, adColonyAdAttemptCallback, adColonyRewardCallback);
                }
            });
        }
    }

    /**
     * Replaces the stored listener and registers it for reward and availability events. Calling
     * this again adds another registration to the SDK.
     */
    public static void addListeners(long adColonyAvailabilityCallback, long adColonyAdAttemptCallback, long adColonyRewardCallback) {
        listener = new Listener(adColonyAvailabilityCallback, adColonyAdAttemptCallback, adColonyRewardCallback);
        AdColony.addV4VCListener(listener);
        AdColony.addAdAvailabilityListener(listener);
    }

    /**
     * The zone is recorded before the show is posted, so callbacks from this ad see it.
     */
    public static void showAdColonyAd(final String zoneID) {
        zoneIDPlaying = zoneID;
        ThreadUtils.runOnUiThreadImmediate(new Runnable() {
            @Override
            public void run() {
                AdColonyV4VCAd ad = new AdColonyV4VCAd(zoneID)
                        .withListener(listener);
                ad.show();
            }
        });
    }

    /**
     * True only when the SDK reports exactly "active" for the zone; a null or any other status
     * gives false.
     */
    public static boolean isAdColonyAdAvailable(String zoneID) {
        return ZONE_STATUS_ACTIVE.equals(AdColony.statusForZone(zoneID));
    }

    /**
     * Forwards each SDK event to one of three native handles. It wraps the handle in a
     * DefaultDelegate and runs the invocation on the GL thread, so native code is only entered
     * from that thread.
     */
    public static class Listener implements AdColonyV4VCListener, AdColonyAdAvailabilityListener, AdColonyAdListener {
        private long adColonyAvailabilityCallback;
        private long adColonyAdAttemptCallback;
        private long adColonyRewardCallback;

        public Listener(long adColonyAvailabilityCallback, long adColonyAdAttemptCallback, long adColonyRewardCallback) {
            this.adColonyAvailabilityCallback = adColonyAvailabilityCallback;
            this.adColonyAdAttemptCallback = adColonyAdAttemptCallback;
            this.adColonyRewardCallback = adColonyRewardCallback;
        }

        @Override
        public void onAdColonyAdAvailabilityChange(final boolean available, final String zoneId) {
            final DefaultDelegate delegate = new DefaultDelegate(adColonyAvailabilityCallback);
            WordTiltApplication.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Availability is sent as 1 or 0, together with the zone named by the SDK
                    // event rather than zoneIDPlaying.
                    DelegateManager.invokeDelegate(delegate, available?1:0, zoneId);
                }
            });
        }

        @Override
        public void onAdColonyAdAttemptFinished(final AdColonyAd adColonyAd) {
            final DefaultDelegate delegate = new DefaultDelegate(adColonyAdAttemptCallback);
            WordTiltApplication.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // 2 when the ad was shown, 3 otherwise
                    DelegateManager.invokeDelegate(delegate, adColonyAd.shown()?2:3, zoneIDPlaying);
                }
            });
        }

        @Override
        public void onAdColonyAdStarted(final AdColonyAd ad) {
            final DefaultDelegate delegate = new DefaultDelegate(adColonyAdAttemptCallback);
            WordTiltApplication.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The attempt callback receives 1 at start, then 2 or 3 when the attempt
                    // finishes.
                    DelegateManager.invokeDelegate(delegate, 1, zoneIDPlaying);
                }
            });
        }

        @Override
        public void onAdColonyV4VCReward(final AdColonyV4VCReward adColonyV4VCReward) {
            final DefaultDelegate delegate = new DefaultDelegate(adColonyRewardCallback);
            WordTiltApplication.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Reward outcome is sent as 1 for success and 0 otherwise, together with the
                    // reward name.
                    DelegateManager.invokeDelegate(delegate, adColonyV4VCReward.success()?1:0, adColonyV4VCReward.name());
                }
            });
        }
    }
}
