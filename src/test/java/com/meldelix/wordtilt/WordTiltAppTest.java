/*
 * Exercises application-level bridges to native code and the platform: orientation forwarding, URL
 * opening, sending the app home, running work on the GL thread, and foreground and
 * current-activity tracking. Orientation results are read from the nativeOnOrientationChanged
 * system property. turn() checks that nothing arrives synchronously, then idles the main looper,
 * because forwarding is posted. Auto-rotate is toggled through the ACCELEROMETER_ROTATION setting.
 * That setting decides whether rotations are forwarded at all and whether the engine's
 * accelerometer stays enabled.
 */
package com.meldelix.wordtilt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.meldelix.wordtilt.jni.managers.OrientationManager;
import com.meldelix.wordtilt.jni.managers.URLManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WordTiltAppTest {

    private static final String NATIVE = "cocos2dcpp.nativeOnOrientationChanged";
    private final WordTiltApplication app = WordTiltApplication.getInstance();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String turn(int reading) {
        return turn(app.getOrientationManager(), reading);
    }

    /**
     * Clears the property, feeds a raw degree reading and asserts that nothing reached native
     * inline. It then runs the posted tasks and returns the forwarded rotation, or null if none
     * was forwarded.
     */
    private static String turn(OrientationManager manager, int reading) {
        System.clearProperty(NATIVE);
        manager.onOrientationChanged(reading);
        assertNull(System.getProperty(NATIVE));
        idle();
        return System.getProperty(NATIVE);
    }

    private void autoRotate(int on) {
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on);
    }

    @Test
    public void orientationChangesReachNativeOnGLThread() {
        Robolectric.buildActivity(WordTiltActivity.class).setup();
        autoRotate(1);
        // Readings fall into 90-degree bands centred on the four rotations. 100 gives 1. 134 is
        // still in band 1, so nothing repeats. 135 gives 2, 225 gives 3, and 315 gives 0.
        assertEquals("1", turn(100));
        // The accelerometer stays disabled while auto-rotate is on. Turning auto-rotate off stops
        // forwarding and enables the accelerometer again.
        assertFalse(Cocos2dxHelper.isAccelerometerEnabled());
        assertNull(turn(134));
        assertEquals("2", turn(135));
        assertEquals("3", turn(225));
        assertEquals("0", turn(315));
        autoRotate(0);
        assertNull(turn(100));
        assertTrue(Cocos2dxHelper.isAccelerometerEnabled());
    }

    @Test
    public void orientationOffsetWrapsAndUnreadableSettingCountsAsLocked() {
        Robolectric.buildActivity(WordTiltActivity.class).setup();
        autoRotate(1);
        // A manager built while the display is at ROTATION_90 subtracts 1 from each band and
        // wraps. 200 is in band 2 and gives 1, 30 is in band 0 and wraps to 3, and 100 is in band
        // 1 and gives 0.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        OrientationManager turned = new OrientationManager(app);
        assertEquals("1", turn(turned, 200));
        assertEquals("3", turn(turned, 30));
        assertEquals("0", turn(turned, 100));
        // An unknown reading resets the stored rotation to ROTATION_0.
        turn(turned, OrientationEventListener.ORIENTATION_UNKNOWN);
        assertEquals(Surface.ROTATION_0, turned.getRotation());
        // A setting that cannot be read as an int counts as auto-rotate off: nothing is forwarded
        // and the accelerometer is enabled.
        Settings.System.putString(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, null);
        assertNull(turn(185));
        assertTrue(Cocos2dxHelper.isAccelerometerEnabled());
    }

    @Test
    public void openUrlStartsViewIntentAndRejectsEmpty() {
        // A non-empty URL starts an ACTION_VIEW intent with that data and returns true. An empty
        // or null URL returns false and starts nothing.
        assertTrue(URLManager.openURL("http://example.com/a"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.com/a", started.getDataString());
        assertFalse(URLManager.openURL(""));
        assertFalse(URLManager.openURL(null));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Robolectric now requires a resolving activity. openURL still returns true for a scheme
        // that nothing resolves.
        shadowOf(app).checkActivities(true);
        assertTrue(URLManager.openURL("nosuchscheme:x"));
    }

    @Test
    public void backgroundApplicationStartsHomeScreen() {
        WordTiltApplication.backgroundApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void runOnGLThreadNeedsGameActivity() {
        final int[] runs = {0};
        // Without a Cocos2dxActivity, runOnGLThread logs and drops the task. It does not run it,
        // even after idling.
        ReflectionHelpers.setStaticField(Cocos2dxHelper.class, "sActivity", null);
        WordTiltApplication.runOnGLThread(() -> runs[0]++);
        idle();
        assertEquals(0, runs[0]);
        assertTrue(ShadowLog.getLogsForTag("WordTiltApplication").stream().anyMatch(l -> l.msg.contains("no Cocos2dxActivity")));
        // Once an activity is set up, the task is queued rather than run inline, and it runs when
        // the looper idles.
        Robolectric.buildActivity(WordTiltActivity.class).setup();
        WordTiltApplication.runOnGLThread(() -> runs[0]++);
        assertEquals(0, runs[0]);
        idle();
        assertEquals(1, runs[0]);
    }

    @Test
    public void foregroundAndCurrentActivityFollowLifecycle() {
        // Start alone moves the app to the foreground, but the current activity is set only on
        // resume and cleared again by pause.
        assertTrue(app.isInBackground());
        ActivityController<WordTiltActivity> c = Robolectric.buildActivity(WordTiltActivity.class).create().start();
        assertTrue(app.isInForeground());
        assertFalse(app.isInBackground());
        assertNull(app.getCurrentActivity());
        c.resume();
        assertSame(c.get(), app.getCurrentActivity());
        c.pause().stop();
        assertNull(app.getCurrentActivity());
        assertTrue(app.isInBackground());
    }
}
