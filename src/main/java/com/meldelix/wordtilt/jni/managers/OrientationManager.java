/*
 * Follows the device's physical orientation while system auto-rotate is on, snaps each reading to
 * one of four Surface rotations and tells native code on the GL thread when that rotation changes.
 * While auto-rotate is off, or its setting cannot be read, it hands orientation back to the
 * engine's accelerometer instead. The constructor fixes an offset from the display's rotation at
 * creation, and that offset is applied to every reading.
 */
package com.meldelix.wordtilt.jni.managers;

import android.content.Context;
import android.provider.Settings;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.meldelix.wordtilt.WordTiltApplication;

import org.cocos2dx.lib.Cocos2dxHelper;

public class OrientationManager extends OrientationEventListener {

    private final Context mContext;
    private int mPrevRotation, mRotation;
    boolean mRotationLocked;
    private int rotationChange;

    public OrientationManager(final Context context) {
        super(context);
        mContext = context;
        mPrevRotation = 0;
        mRotation = 0;
        mRotationLocked = false;

        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();

        // A display at ROTATION_0 when this is built uses readings as they are; any other rotation
        // gets a -90 degree offset.
        if (rotation == Surface.ROTATION_0) {
            rotationChange = 0;
        } else {
            rotationChange = -90;
        }
    }

    public static native void nativeOnOrientationChanged(int rotationValue);

    @Override
    public void onOrientationChanged(int orientation) {

        try {
            // NOTE: This gets the accelerometer auto-rotate setting value
            mRotationLocked = (Settings.System.getInt(mContext.getContentResolver(),
                          Settings.System.ACCELEROMETER_ROTATION)) != 1;
        } catch (Settings.SettingNotFoundException e) {
            // in case the auto rotate setting can't be read: count it as locked
            mRotationLocked = true;
            Cocos2dxHelper.enableAccelerometer();
            // With the setting unreadable the listener disables itself, so it stops receiving
            // readings.
            this.disable();
        }

        if (!mRotationLocked){
            // convert the phone's rotation to screen's rotation mapping
            if (orientation != ORIENTATION_UNKNOWN) {
                // Adding 360 before the modulo keeps the result non-negative: with offset -90, a
                // reading of 30 becomes (30 - 90 + 360) % 360 = 300, which falls in the
                // ROTATION_270 range; ORIENTATION_UNKNOWN skips this and matches none of the
                // ranges below, leaving both rotation fields unchanged.
                orientation = (orientation + rotationChange + 360) % 360;
            }
            // disable accelerometer
            Cocos2dxHelper.disableAccelerometer();

            // Each quarter spans 90 degrees centred on 0, 90, 180 or 270, so 44 maps to ROTATION_0
            // and 45 to ROTATION_90.
            if ((orientation >= 0 && orientation < 45) || (orientation >= 315 && orientation < 361)) {
                mPrevRotation = mRotation;
                mRotation = Surface.ROTATION_0;
            } else if (orientation >= 45 && orientation < 135) {
                mPrevRotation = mRotation;
                mRotation = Surface.ROTATION_90;
            } else if (orientation >= 135 && orientation < 225) {
                mPrevRotation = mRotation;
                mRotation = Surface.ROTATION_180;
            } else if (orientation >= 225 && orientation < 315) {
                mPrevRotation = mRotation;
                mRotation = Surface.ROTATION_270;
            }

            if (mPrevRotation != mRotation) {
                // The runnable reads mRotation when it runs on the GL thread, not when it is
                // posted.
                WordTiltApplication.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // If the native method is not linked yet, the engine falls back to the
                            // accelerometer.
                            OrientationManager.nativeOnOrientationChanged(mRotation);
                        } catch (UnsatisfiedLinkError e) {
                  // native side not available yet
                  Cocos2dxHelper.enableAccelerometer();
                        }

                    }
                });
            }

        } else
        {
            Cocos2dxHelper.enableAccelerometer();
        }
    }

    public int getRotation() {
        return mRotation;
    }

    public boolean isRotationLocked() {
        return mRotationLocked;
    }
}
