/*
 * Checks the tracking bridges. It covers crash-reporter setup, crash counting, user data and
 * breadcrumbs, device-information answers and connectivity broadcasts. It also covers advertising
 * ids, install-tracker launches, sessions and actions, and analytics and Facebook lifecycle hooks.
 * Values the native side returns are set by feed() and cleared in @After, and values sent to
 * native are read with nat(). Robolectric shadows supply network state, settings, telephony and
 * build fields. The SDK classes expose what they received through public fields and lists, which
 * the assertions compare. Work posted to the main looper becomes visible only after idle().
 */
package com.meldelix.wordtilt.jni.managers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.crittercism.app.Crittercism;
import com.facebook.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.meldelix.sdk.installtracker.InstallTracker;
import com.meldelix.sdk.misocial.MiSocial;
import com.meldelix.wordtilt.WordTiltActivity;
import com.meldelix.wordtilt.WordTiltApplication;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private final WordTiltApplication app = WordTiltApplication.getInstance();
    /**
     * Names set through feed(), so clearFed removes only those properties.
     */
    private final List<String> fed = new ArrayList<>();

    private void feed(String name, String value) {
        fed.add(name);
        System.setProperty("cocos2dcpp." + name, value);
    }

    private static String nat(String name) {
        return System.getProperty("cocos2dcpp." + name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearFed() {
        for (String name : fed) System.clearProperty("cocos2dcpp." + name);
    }

    /**
     * A negative type leaves no active network at all. Otherwise the active network is of the
     * given type and either connected or still connecting.
     */
    private void network(int type, boolean connected) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.CONNECTING,
                        type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING));
    }

    /**
     * Joins the fields that say whom an action was logged for, so an unset id appears as the text
     * null.
     */
    private static String action(MobileAppTracker.Action a) {
        return a.name + "," + a.userId + "," + a.facebookUserId + "," + a.userName;
    }

    @Test
    public void crashReporterStartsWithAppIdAndVersion() {
        // Without BUILD_NUMBER metadata, the version name is the app version followed by
        // LOCAL_BUILD. Once BUILD_NUMBER 77 is present, a new manager reports 1.0.77.
        assertEquals("YOUR_CRITTERCISM_APP_ID", Crittercism.appId);
        assertEquals("1.0.LOCAL_BUILD", Crittercism.config.customVersionName);
        // The metadata is written into Robolectric's package info before the manager is
        // constructed, so the new manager sees it.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putInt("BUILD_NUMBER", 77);
        new CrittercismManager(app);
        assertEquals("1.0.77", Crittercism.config.customVersionName);
    }

    @Test
    public void crashOnLastLoadIsCountedOnce() throws Exception {
        // An uncaught exception on another thread is recorded as a crash, and the next manager
        // reports it. The report is a posted performance,error,crash event carrying the version
        // name and ending in the fields 1, empty and 300.
        Thread crashing = new Thread(() -> { throw new IllegalStateException("crash"); });
        crashing.start();
        crashing.join();
        System.clearProperty("cocos2dcpp.logCount");
        new CrittercismManager(app);
        // Nothing is sent inline. The report appears only once the looper runs.
        assertNull(nat("logCount"));
        idle();
        assertTrue(nat("logCount").startsWith("performance,error,crash,1.0.LOCAL_BUILD,"));
        assertTrue(nat("logCount").endsWith(",1,,300"));
        // The crash is counted only once: a later manager posts nothing.
        System.clearProperty("cocos2dcpp.logCount");
        new CrittercismManager(app);
        idle();
        assertNull(nat("logCount"));
    }

    @Test
    public void userDataAddsFacebookFieldsOnlyWhenAuthenticated() throws Exception {
        // The username comes from the current player id, while metadata holds the stored player
        // id, so 42 and 41 differ here. The Facebook id and name are added only once
        // isFBAuthenticated is true.
        feed("getCurrentUserPlayerID", "42");
        feed("getStoredUserPlayerID", "41");
        feed("getCurrentUserAnonZID", "9");
        feed("getCurrentUserFBID", "fb1");
        feed("getCurrentUserFBName", "Ann");
        CrittercismManager.refreshUserData();
        assertEquals("42", Crittercism.username);
        JSONObject data = Crittercism.metadata;
        assertEquals("41", data.getString("playerId"));
        assertEquals("9", data.getString("anonZid"));
        assertFalse(data.has("fbId") || data.has("fbName"));
        feed("isFBAuthenticated", "true");
        CrittercismManager.refreshUserData();
        assertEquals("fb1", Crittercism.metadata.getString("fbId"));
        assertEquals("Ann", Crittercism.metadata.getString("fbName"));
    }

    @Test
    public void breadcrumbsAndHandledExceptionsReachCrashReporter() {
        CrittercismManager.leaveBreadcrumb("level 3");
        assertEquals("level 3", Crittercism.breadcrumbs.get(Crittercism.breadcrumbs.size() - 1));
        WordTiltActivity activity = Robolectric.buildActivity(WordTiltActivity.class).setup().get();
        int handled = Crittercism.handledExceptions.size();
        // An immutable empty list makes recording the result throw inside onActivityResult. The
        // activity reports this as one handled exception, and finally restores a mutable list for
        // other tests.
        MiSocial.activityResults = Collections.emptyList();
        try {
            activity.onActivityResult(5, Activity.RESULT_OK, null);
        } finally {
            MiSocial.activityResults = new ArrayList<>();
        }
        assertEquals(handled + 1, Crittercism.handledExceptions.size());
    }

    @Test
    public void deviceBridgesAnswerFromDevice() {
        // The source is wifi or mobile only while connected. A connecting network, or none at all,
        // counts as offline with source none.
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(DeviceInfoManager.bridgeIsOnline());
        assertEquals("wifi", DeviceInfoManager.bridgeGetInternetConnectionSource());
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals("mobile", DeviceInfoManager.bridgeGetInternetConnectionSource());
        network(ConnectivityManager.TYPE_WIFI, false);
        assertFalse(DeviceInfoManager.bridgeIsOnline());
        assertEquals("none", DeviceInfoManager.bridgeGetInternetConnectionSource());
        network(-1, false);
        assertFalse(DeviceInfoManager.bridgeIsOnline());
        assertEquals("none", DeviceInfoManager.bridgeGetInternetConnectionSource());

        // The device id comes from ANDROID_ID and the carrier from the telephony operator name.
        // The platform joins the manufacturer and the lower-cased model: Acme and X-1 give
        // Acme_x-1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "and1");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Acme");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X-1");
        ShadowBuild.setVersionRelease("15");
        assertEquals("and1", DeviceInfoManager.bridgeGetDeviceID());
        assertEquals("Acme", DeviceInfoManager.bridgeGetCarrierNetwork());
        assertEquals("1.0", DeviceInfoManager.bridgeGetAppVersion());
        assertEquals("15", DeviceInfoManager.getOSVersion());
        assertEquals("Acme_x-1", DeviceInfoManager.getDevicePlatform());
        // Default qualifiers describe a phone. The sw600dp test below turns the same check true.
        assertFalse(DeviceInfoManager.bridgeIsTablet());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOnLargeScreen() {
        assertTrue(DeviceInfoManager.bridgeIsTablet());
    }

    @Test
    public void connectivityBroadcastReachesNative() {
        Robolectric.buildActivity(WordTiltActivity.class).setup();
        System.clearProperty("cocos2dcpp.onNetworkConnectionEstablished");
        System.clearProperty("cocos2dcpp.onNetworkConnectionClosed");
        network(ConnectivityManager.TYPE_WIFI, true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // With a connected network the broadcast calls the established hook with no argument,
        // which leaves an empty string. With no network the closed hook is called.
        assertEquals("", nat("onNetworkConnectionEstablished"));
        assertNull(nat("onNetworkConnectionClosed"));
        network(-1, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("", nat("onNetworkConnectionClosed"));
    }

    @Test
    public void advertisingIdOrAndroidIdReachesTracker() throws Exception {
        // The serial executor runs tasks in order, so once this one has run, every task queued
        // before it has finished. idle() then runs what those tasks posted.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        idle();
        MobileAppTracker tracker = MobileAppTracker.getInstance();
        assertFalse(DeviceInfoManager.bridgeGetAdvertisingID().isEmpty());
        assertEquals(DeviceInfoManager.bridgeGetAdvertisingID(), tracker.googleAdvertisingId);
        // While an advertising id is known, no Android id is sent. updateAdvertisingId(null) falls
        // back to ANDROID_ID.
        assertNull(tracker.androidId);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "and1");
        app.getInstallTrackerManager().updateAdvertisingId(null);
        assertEquals("and1", tracker.androidId);
    }

    @Test
    public void sessionOnEachResumeAndLaunchAfterOneSecond() {
        feed("Z_LIVE_APP_ID", "zapp");
        List<String> launched = InstallTracker.getInstance(app).launchedAppIds;
        // The launch is reported after 1000 ms of looper time with the app id from native: nothing
        // at 999 ms, once at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(launched.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Collections.singletonList("zapp"), launched);
        ActivityController<WordTiltActivity> controller = Robolectric.buildActivity(WordTiltActivity.class).setup();
        // Each resume starts one tracker session, so setup plus one pause and resume gives 2.
        assertEquals(1, MobileAppTracker.getInstance().sessions);
        controller.pause().resume();
        assertEquals(2, MobileAppTracker.getInstance().sessions);
    }

    @Test
    public void actionsCarryIdsOnlyWhenSet() {
        // This first login is logged before any ids are fed, so all three are null. Later actions
        // carry anon id 9 and the Facebook id and name.
        InstallTrackerManager.bridgelogLoginToMeldelixAnonymous();
        feed("getCurrentUserAnonZID", "9");
        feed("getCurrentUserFBID", "fb1");
        feed("getCurrentUserFBName", "Ann");
        InstallTrackerManager.bridgelogLoginToMeldelixAnonymous();
        InstallTrackerManager.bridgelogCompletePurchase("gems", 1.99, "o1", "USD");
        InstallTrackerManager.bridgeLogCompleteTutorial();
        List<MobileAppTracker.Action> actions = MobileAppTracker.getInstance().actions;
        assertEquals("login,null,null,null", action(actions.get(0)));
        assertEquals("login,9,fb1,Ann", action(actions.get(1)));
        MobileAppTracker.Action purchase = actions.get(2);
        assertEquals("purchase,9,fb1,Ann", action(purchase));
        assertEquals(1.99, purchase.revenue, 0);
        assertEquals("USD", purchase.currency);
        assertEquals("o1", purchase.refId);
        // A purchase holds one item of quantity 1, whose unit price and revenue both equal the
        // price passed in.
        MATEventItem item = purchase.items.get(0);
        assertEquals("gems,1,1.99,1.99", item.sku + "," + item.quantity + "," + item.unitPrice + "," + item.revenue);
        assertEquals(1, purchase.items.size());
        assertEquals("tutorial_complete,9,fb1,Ann", action(actions.get(3)));
    }

    @Test
    public void lifecycleReachesAnalyticsAndFacebook() {
        feed("FB_APP_ID", "fbapp");
        // The app counts as inactive before any activity. Setup starts the analytics tracker for
        // the activity, sends one Game screen view and activates the Facebook app id from native.
        // The app then counts as active until pause and stop, which stop the tracker.
        assertFalse(DeviceInfoManager.isApplicationActive());
        ActivityController<WordTiltActivity> controller = Robolectric.buildActivity(WordTiltActivity.class).setup();
        EasyTracker tracker = app.getGoogleAnalyticsManager().getTracker();
        assertEquals(Collections.singletonList(WordTiltActivity.class.getName()), tracker.startedActivities);
        assertEquals(Collections.singletonList("Game"), tracker.screenViews);
        assertEquals("fbapp", AppEventsLogger.activatedAppIds.get(AppEventsLogger.activatedAppIds.size() - 1));
        assertTrue(DeviceInfoManager.isApplicationActive());
        controller.pause().stop();
        assertEquals(Collections.singletonList(WordTiltActivity.class.getName()), tracker.stoppedActivities);
        assertFalse(DeviceInfoManager.isApplicationActive());
    }
}
