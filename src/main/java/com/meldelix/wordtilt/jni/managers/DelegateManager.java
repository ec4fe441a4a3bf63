package com.meldelix.wordtilt.jni.managers;

import com.meldelix.wordtilt.jni.delegates.DefaultDelegate;

/**
 * Hands results back to the native callbacks wrapped in DefaultDelegates. Call it on the GL thread.
 */
public class DelegateManager {

    public static void invokeDelegate(DefaultDelegate delegate, int callbackId, String data) {
        nativeInvokeDelegate(delegate.getHandle(), callbackId, data);
    }

    private static native void nativeInvokeDelegate(long delegateHandle, int callbackId, String data);
}
