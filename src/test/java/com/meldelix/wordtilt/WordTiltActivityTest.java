/*
 * Drives WordTiltActivity through Robolectric lifecycles and checks what reaches native code:
 * notification taps, a configuration change, WebView timer pausing in the background, and the
 * routing of activity results. Native calls are observed through system properties under the
 * cocos2dcpp prefix. The @Before hook clears the three this class reads, so each test starts with
 * them unset. Tap handling and the pause delay run as main-looper work, so tests advance time with
 * idle() before asserting. Private activity fields are read or forced by reflection to observe
 * timer state or fake a shown ad.
 */
package com.meldelix.wordtilt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.google.example.games.basegameutils.GameHelper;
import com.meldelix.sdk.economy.EconomyManager;
import com.meldelix.sdk.misocial.MiSocial;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WordTiltActivityTest {

    /**
     * PUSH and LOCAL are read back to see what a tap delivered to native code. FB_AUTH is set so
     * that the native Facebook-auth query answers true.
     */
    private static final String PUSH = "cocos2dcpp.onPushNotificationClicked";
    private static final String LOCAL = "cocos2dcpp.onNotificationClicked";
    private static final String FB_AUTH = "cocos2dcpp.isAttemptingFBAuth";

    /**
     * System properties are JVM-wide. Without this, a value left by one test could satisfy another
     * test's assertion.
     */
    @Before
    public void clearNative() {
        System.clearProperty(PUSH);
        System.clearProperty(LOCAL);
        System.clearProperty(FB_AUTH);
    }

    /**
     * The action string matters: an ACTION_MAIN intent carrying the same userData extra reaches
     * nothing.
     */
    private static Intent tap(String userData) {
        return new Intent("com.meldelix.drop7.NOTIFICATION").putExtra("userData", userData);
    }

    /**
     * Advances the paused main looper by the given time and runs every task that falls due.
     * idle(0) runs only the tasks that are already due.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * ReflectionHelpers.getField infers the Boolean return type from this method, and the result
     * is unboxed here.
     */
    private static boolean timersPaused(ActivityController<WordTiltActivity> c) {
        return ReflectionHelpers.getField(c.get(), "mJavascriptTimersArePaused");
    }

    @Test
    public void notificationTapsReachNative() {
        // A userData object with the key et goes to the push-tap call, and its value arrives as a
        // string: 5 becomes "5".
        ActivityController<WordTiltActivity> c = Robolectric.buildActivity(WordTiltActivity.class, tap("{\"et\":5}")).setup();
        idle(0);
        assertEquals("5", System.getProperty(PUSH));
        // ID and Family go to the local-notification call as ID,Family,timestamp. With no
        // QueuedTimestamp the timestamp is 0, giving n1,daily,0.
        c.newIntent(tap("{\"ID\":\"n1\",\"Family\":\"daily\"}"));
        idle(0);
        assertEquals("n1,daily,0", System.getProperty(LOCAL));
        // With QueuedTimestamp 1234 the third field carries that value: n2,f,1234.
        c.newIntent(tap("{\"ID\":\"n2\",\"Family\":\"f\",\"QueuedTimestamp\":1234}"));
        idle(0);
        assertEquals("n2,f,1234", System.getProperty(LOCAL));
    }

    @Test
    public void rotationKeepsTheActivitySoNoTapRepeatsNorTimersPause() {
        ActivityController<WordTiltActivity> c = Robolectric.buildActivity(WordTiltActivity.class, tap("{\"et\":12}")).setup();
        idle(0);
        WordTiltActivity first = c.get();
        // The launch tap has already been delivered and is cleared here. Any value seen after
        // rotation would mean the intent was handled a second time.
        System.clearProperty(PUSH);
        // Width and height are swapped so the new configuration matches a real turn to landscape.
        Configuration turned = new Configuration(first.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = first.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = first.getResources().getConfiguration().screenWidthDp;
        c.configurationChange(turned);
        // 121 seconds is past the two-minute pause delay. A pause triggered by the configuration
        // change would have logged its message by now.
        idle(121);
        // The same instance proves the activity was not recreated, which is why the tap is not
        // replayed.
        assertSame(first, c.get());
        assertNull(System.getProperty(PUSH));
        assertTrue(ShadowLog.getLogsForTag("WordTiltActivity").stream().noneMatch(l -> l.msg.contains("Pausing WebView timers")));
    }

    @Test
    public void otherIntentsAndNonJsonUserDataReachNothing() {
        // An ACTION_MAIN intent with valid userData, non-JSON text, a JSON array, and an intent
        // with no userData must each be ignored without throwing.
        ActivityController<WordTiltActivity> c = Robolectric.buildActivity(WordTiltActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("userData", "{\"et\":5}")).setup();
        c.newIntent(tap("not json"));
        c.newIntent(tap("[1]"));
        c.newIntent(new Intent("com.meldelix.drop7.NOTIFICATION"));
        idle(0);
        assertNull(System.getProperty(PUSH));
        assertNull(System.getProperty(LOCAL));
    }

    @Test
    public void webViewTimersPauseTwoMinutesAfterPauseAndResumeOnResume() {
        ActivityController<WordTiltActivity> c = Robolectric.buildActivity(WordTiltActivity.class).setup();
        // A pause schedules timer suspension 120 seconds later. At 119 s it has not happened, and
        // one more second triggers it.
        c.pause();
        idle(119);
        assertFalse(timersPaused(c));
        idle(1);
        assertTrue(timersPaused(c));
        // Resume clears the flag at once.
        c.resume();
        assertFalse(timersPaused(c));
        // A resume inside the delay cancels the pending suspension. After 60 s, a resume and 300 s
        // more, the flag is still false.
        c.pause();
        idle(60);
        c.resume();
        idle(300);
        assertFalse(timersPaused(c));
    }

    @Test
    public void webViewTimersKeepRunningDuringFacebookSignInOrAd() {
        ActivityController<WordTiltActivity> c = Robolectric.buildActivity(WordTiltActivity.class).setup();
        // While the native side reports a Facebook sign-in in progress, a pause does not suspend
        // timers, even after 300 s.
        System.setProperty(FB_AUTH, "true");
        c.pause();
        idle(300);
        assertFalse(timersPaused(c));
        System.clearProperty(FB_AUTH);
        c.resume().pause();
        // For the second pause the ad-displayed flag is forced true by reflection, and a shown ad
        // likewise keeps the timers running.
        ReflectionHelpers.setField(c.get(), "mIsAdDisplayed", true);
        idle(300);
        assertFalse(timersPaused(c));
    }

    @Test
    public void activityResultsReachTheirHandlers() {
        WordTiltActivity a = Robolectric.buildActivity(WordTiltActivity.class).setup().get();
        GameHelper helper = a.getGameHelper();
        EconomyManager economy = EconomyManager.getSharedManager();
        List<Integer> economyCodes = economy.handledRequestCodes;
        // These lists are shared static state that persists across tests, so they are emptied
        // before counting.
        economyCodes.clear();
        MiSocial.activityResults.clear();
        // With result 10001, request codes 9001, 99899 and 98899 neither sign the helper in nor
        // reach MiSocial. Code 7 does both.
        for (int code : new int[] {9001, 99899, 98899}) {
            helper.beginUserInitiatedSignIn();
            a.onActivityResult(code, 10001, null);
            assertFalse(helper.isSignedIn());
        }
        assertTrue(MiSocial.activityResults.isEmpty());
        helper.beginUserInitiatedSignIn();
        a.onActivityResult(7, 10001, null);
        assertTrue(helper.isSignedIn());
        assertEquals(7, MiSocial.activityResults.get(0)[0]);
        assertTrue(economyCodes.isEmpty());
        // Code 8 reaches the economy manager only once it is started. MiSocial still records it,
        // which makes two entries.
        economy.start();
        try {
            a.onActivityResult(8, 0, null);
        } finally {
            // The flag is reset in finally so that a started economy manager does not carry over
            // into later tests, even if the call throws.
            ReflectionHelpers.setField(economy, "mStarted", false);
        }
        assertEquals(List.of(8), economyCodes);
        assertEquals(2, MiSocial.activityResults.size());
    }
}
