package com.meldelix.wordtilt.jni.delegates;

/**
 * Wraps a native callback handle handed to Java by the game, so it can be passed back through
 * DelegateManager.
 */
public class DefaultDelegate
{
   private final long mHandle;

   public DefaultDelegate(long handle)
   {
      mHandle = handle;
   }

   public long getHandle()
   {
      return mHandle;
   }
}
