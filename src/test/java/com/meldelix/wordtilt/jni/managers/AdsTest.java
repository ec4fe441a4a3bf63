/*
 * Checks the ad bridges MeldelixAdManager and AdColonyManager against the ads SDK. It covers
 * environment and targeting built from native values, banner placement and visibility, the
 * interstitial, prestitial and more-games calls, and timers while an ad shows. It also covers
 * credit reporting and the AdColonyManager callbacks. Values the native side returns are set
 * through p() and cleared after each test. Calls into native are read back from the
 * nativeInvokeDelegate property as comma-joined arguments. start() sets up the activity, then
 * calls setEnvironment and initializeAds in that order. Activity flags are read by reflection from
 * the WordTiltActivity singleton.
 */
package com.meldelix.wordtilt.jni.managers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meldelix.sdk.economy.EconomyManager;
import com.meldelix.sdk.mobileads.BannerView;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.sdk.zap.model.IncentivizedCredit;
import com.meldelix.wordtilt.WordTiltActivity;
import com.meldelix.wordtilt.WordTiltApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String D = "cocos2dcpp.nativeInvokeDelegate";
    private final List<String> keys = new ArrayList<>();
    private ActivityController<WordTiltActivity> c;

    /**
     * Prefixes the key with cocos2dcpp., records it for cleanup, and sets the value the native
     * call answers with.
     */
    private void p(String k, String v) {
        keys.add(k = "cocos2dcpp." + k);
        System.setProperty(k, v);
    }

    @After
    public void clearProperties() {
        for (String k : keys) System.clearProperty(k);
    }

    private WordTiltActivity start() {
        c = Robolectric.buildActivity(WordTiltActivity.class).setup();
        MeldelixAdManager.setEnvironment();
        MeldelixAdManager.initializeAds();
        return c.get();
    }

    private static boolean flag(String name) throws Exception {
        Field f = WordTiltActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getBoolean(WordTiltActivity.getInstance());
    }

    /**
     * Runs only the next main-looper task, so successive calls step through the posted delegate
     * calls one at a time.
     */
    private static String gl() {
        shadowOf(getMainLooper()).runOneTask();
        return System.getProperty(D);
    }

    @Test
    public void setEnvironmentStartsAdsWithAppIdAndNativeClientId() {
        // Z_LIVE_APP_ID becomes the ads app id, and the clientID string "7" is parsed into the
        // integer client id.
        p("Z_LIVE_APP_ID", "zapp");
        p("clientID", "7");
        start();
        assertTrue(MeldelixAdsManager.wasStarted());
        assertEquals("zapp", MeldelixAdsManager.getAppId());
        assertEquals(7, MeldelixAdsManager.getClientId());
    }

    @Test
    public void setTargetingPassesFacebookOnlyWhenAuthenticatedAndPlayerOnlyWhenNotZero() {
        // The SDK's targeting map is shared static state, so it is cleared before the first check.
        Map<String, String> t = MeldelixAdsManager.getTargeting();
        t.clear();
        p("getCurrentUserFBID", "fb1");
        p("getFacebookAccessToken", "tok");
        p("getCurrentUserPlayerID", "0");
        // With Facebook not authenticated and player id "0", only the experiment key carrying the
        // given value is set.
        MeldelixAdManager.setTargeting("pre");
        assertEquals("{experiment.wot_zade=pre}", t.toString());
        // Once Facebook is authenticated and the player id is non-zero, the Facebook id, token and
        // player id are added as well.
        p("isFBAuthenticated", "true");
        p("getCurrentUserPlayerID", "42");
        MeldelixAdManager.setTargeting("pre");
        assertEquals("fb1", t.get("facebookId"));
        assertEquals("tok", t.get("facebookToken"));
        assertEquals("42", t.get("appNetworkUserId"));
    }

    /**
     * The banner's container is the first child of the content view. The banner is pinned to the
     * bottom with the given height and starts hidden.
     */
    private static void assertHiddenBanner(WordTiltActivity a, int height) {
        BannerView b = MeldelixAdManager.mBannerView;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) b.getLayoutParams();
        assertEquals(height, lp.height);
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertSame(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0), b.getParent().getParent());
        assertEquals(View.GONE, b.getVisibility());
    }

    @Test
    public void initializeAdsAddsHiddenBannerThatShowAndHideToggle() {
        assertHiddenBanner(start(), 50);
        MeldelixAdManager.showBannerAd();
        assertEquals(View.VISIBLE, MeldelixAdManager.mBannerView.getVisibility());
        MeldelixAdManager.hideBannerAd();
        assertEquals(View.GONE, MeldelixAdManager.mBannerView.getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletBannerHasTabletHeight() {
        // The sw600dp qualifier selects the tablet height of 90 instead of 50.
        assertHiddenBanner(start(), 90);
    }

    @Test
    public void adCallsReachTheirAds() throws Exception {
        WordTiltActivity a = start();
        // initializeAds leaves an interstitial loaded. Showing it sets mIsAdDisplayed and
        // dismissing it clears the flag, and precaching then loads another one.
        assertTrue(MeldelixAdManager.mInterstitialAd.isLoaded());
        MeldelixAdManager.showInterstitialAd();
        assertTrue(flag("mIsAdDisplayed"));
        MeldelixAdManager.mInterstitialAd.dismiss(false);
        assertFalse(flag("mIsAdDisplayed"));
        MeldelixAdManager.precacheInterstitialAd();
        assertTrue(MeldelixAdManager.mInterstitialAd.isLoaded());
        MeldelixAdManager.showMoreGamesList();
        assertTrue(flag("mIsAdDisplayed"));
        MeldelixAdManager.moreGamesList.dismiss(false);
        // When an activity is current, precachePrestitialAd also shows the prestitial, which sets
        // the flag.
        MeldelixAdManager.precachePrestitialAd();
        assertTrue(flag("mIsAdDisplayed"));
        MeldelixAdManager.mPrestitialAd.dismiss(false);
        // With no current activity the prestitial is not shown, so the flag stays false. Once the
        // activity is restored, showPrestitialAd displays it.
        WordTiltApplication.getInstance().setCurrentActivity(null);
        MeldelixAdManager.precachePrestitialAd();
        assertFalse(flag("mIsAdDisplayed"));
        WordTiltApplication.getInstance().setCurrentActivity(a);
        MeldelixAdManager.showPrestitialAd();
        assertTrue(flag("mIsAdDisplayed"));
    }

    /**
     * 121 seconds is one second past the two-minute delay after which a pause suspends WebView
     * timers.
     */
    private void pauseAndWait() {
        c.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(121));
    }

    @Test
    public void displayedAdKeepsWebViewTimersRunningPastPauseDelay() throws Exception {
        start();
        // An ad still showing at pause time keeps the timers running. After that ad is dismissed,
        // the same wait suspends them.
        MeldelixAdManager.showInterstitialAd();
        pauseAndWait();
        assertFalse(flag("mJavascriptTimersArePaused"));
        c.resume();
        MeldelixAdManager.showInterstitialAd();
        MeldelixAdManager.mInterstitialAd.dismiss(false);
        pauseAndWait();
        assertTrue(flag("mJavascriptTimersArePaused"));
    }

    @Test
    public void creditIsReportedBackOnlyAfterEconomySuccess() {
        start();
        List<IncentivizedCredit> open = MeldelixAdsManager.getUnprocessedCredits();
        open.clear();
        MeldelixAdManager.showInterstitialAd();
        // While the economy manager is not started, the credit from dismiss(true) stays
        // unprocessed. After start, the second credit is reported back and leaves the list, so the
        // count stays at one.
        MeldelixAdManager.mInterstitialAd.dismiss(true);
        assertEquals(1, open.size());
        EconomyManager.getSharedManager().start();
        try {
            MeldelixAdManager.showInterstitialAd();
            MeldelixAdManager.mInterstitialAd.dismiss(true);
        } finally {
            // The flag is reset in finally so the started economy manager does not carry over into
            // other tests.
            ReflectionHelpers.setField(EconomyManager.getSharedManager(), "mStarted", false);
        }
        assertEquals(1, open.size());
    }

    @Test
    public void adColonyOnlyForLoggedInPlayerAndReportsOnGlThread() {
        c = Robolectric.buildActivity(WordTiltActivity.class).setup();
        System.clearProperty(D);
        // Player id "0" counts as logged out: initialize makes no zone available and calls nothing
        // in native.
        p("getCurrentUserPlayerID", "0");
        AdColonyManager.initialize("app", "z1", 1, 2, 3);
        shadowOf(getMainLooper()).idle();
        assertFalse(AdColonyManager.isAdColonyAdAvailable("z1"));
        assertNull(System.getProperty(D));
        // With a player id of 42, initialize posts the delegate call 1,1,z1. Only the zone passed
        // to initialize becomes available.
        p("getCurrentUserPlayerID", "42");
        AdColonyManager.initialize("app", "z1", 1, 2, 3);
        shadowOf(getMainLooper()).idle();
        assertEquals("1,1,z1", System.getProperty(D));
        assertTrue(AdColonyManager.isAdColonyAdAvailable("z1"));
        assertFalse(AdColonyManager.isAdColonyAdAvailable("z2"));
        // Showing z1 posts three delegate calls, read one per task: 2,1,z1, then 3,1,z1, then
        // 2,2,z1.
        AdColonyManager.showAdColonyAd("z1");
        assertEquals("2,1,z1", gl());
        assertEquals("3,1,z1", gl());
        assertEquals("2,2,z1", gl());
        // Showing z2, which was never made available, gives the single call 2,3,z2.
        AdColonyManager.showAdColonyAd("z2");
        assertEquals("2,3,z2", gl());
    }
}
