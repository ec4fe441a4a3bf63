package com.meldelix.wordtilt.util;

import android.content.SharedPreferences;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Wraps the application's SharedPreferences so writes coming from several threads (the native
 * side calls in from the GL thread) go through one lock.
 */
public class ReadWriteLockSharedPreferences {

    private final SharedPreferences mSharedPreferences;
    private final ReadWriteLock mLock = new ReentrantReadWriteLock();

    public ReadWriteLockSharedPreferences(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public void putLong(String key, long value) {
        mLock.writeLock().lock();
        try {
            mSharedPreferences.edit().putLong(key, value).apply();
        } finally {
            mLock.writeLock().unlock();
        }
    }
}
