package com.meldelix.wordtilt.jni.managers;

/**
 * Created by WordTiltApplication; it has no requests of its own to handle.
 */
public class RequestManager {
}
