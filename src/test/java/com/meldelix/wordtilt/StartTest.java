/*
 * Checks that each application manager exists before any activity starts. It then checks that the
 * resumed activity holds the cocos2d-x GL view, has stored a session start time, has set up the
 * game sign-in helper and is the application's current activity. The current activity must be
 * cleared again after destroy.
 */
package com.meldelix.wordtilt;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start as Android runs it: the Application from the manifest, then WordTiltActivity through
 * create, start and resume, then pause, stop and destroy. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void say(String line) {
        System.out.println("start: " + line);
    }

    @Test
    public void startsAndStopsAsAndroidDoes() {
        // Robolectric has already created the manifest's Application, so getInstance returns it
        // before any activity starts.
        WordTiltApplication app = WordTiltApplication.getInstance();
        Object[] managers = { app.getDeviceInfoManager(), app.getCrittercismManager(), app.getSharedPreferences(),
                app.getGoogleAnalyticsManager(), app.getOrientationManager(), app.getInstallTrackerManager(),
                app.getMeldelixAdManager(), app.getAchievementService() };
        for (Object manager : managers) {
            assertNotNull(manager);
            say("created " + manager.getClass().getSimpleName());
        }

        ActivityController<WordTiltActivity> controller = Robolectric.buildActivity(WordTiltActivity.class);
        WordTiltActivity activity = controller.create().start().resume().get();
        say("resumed " + activity.getClass().getSimpleName());
        // The content view's first child is a frame whose first child must be the game's GL
        // surface view.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        say("game view in the frame: " + frame.getChildAt(0).getClass().getSimpleName());
        // -1 is the fallback for a missing key, so any stored non-negative time stamp passes.
        long sessionStart = app.getSharedPreferences("application.prefs", Context.MODE_PRIVATE)
                .getLong("sessionStartTimeStamp", -1);
        assertTrue(sessionStart >= 0);
        say("session start stored: " + sessionStart);
        assertTrue(activity.getGameHelper().isSetupDone());
        say("sign-in helper set up, signed in: " + activity.getGameHelper().isSignedIn());
        assertSame(activity, app.getCurrentActivity());

        controller.pause().stop().destroy();
        // Destroy must clear the application's current activity reference.
        assertNull(app.getCurrentActivity());
        say("paused, stopped and destroyed");
    }
}
