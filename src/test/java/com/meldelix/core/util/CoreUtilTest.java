/*
 * Robolectric tests for core utilities: the persisted client id, social network id mapping, the
 * listener wrapper that keeps listener exceptions from its caller, and building a JSON array of
 * friend zids. Each test calls the static helpers directly and checks what they return.
 */
package com.meldelix.core.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.meldelix.core.util.SocialUtil.SNID;
import com.meldelix.core.util.SocialUtil.SafeSocialResponseListener;
import com.meldelix.core.util.SocialUtil.SocialResponseListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

  /**
   * Clears ClientIdUtil's cached static field, as a new process would have it, so the next
   * getClientId must find the value without the cache.
   */
  private static void restartProcess() {
    ReflectionHelpers.setStaticField(ClientIdUtil.class, "mClientId", null);
  }

  @Test
  public void clientIdIsDefaultUntilSetAndSurvivesRestart() {
    Context context = RuntimeEnvironment.getApplication();
    restartProcess();
    // With nothing set, the client id is the default "3".
    assertEquals("3", ClientIdUtil.getClientId(context));
    ClientIdUtil.setClientId(context, "77");
    assertEquals("77", ClientIdUtil.getClientId(context));
    restartProcess();
    assertEquals("77", ClientIdUtil.getClientId(context));
  }

  @Test
  public void snidMapsBothWaysAndUnknownIsNull() {
    assertEquals("1", SNID.Facebook.toString());
    for (SNID snid : SNID.values()) {
      // GameCenter is left out of the round trip because its string does not map back, as the last
      // assertion shows.
      if (snid != SNID.GameCenter) {
        assertSame(snid, SNID.getSNID(snid.toString()));
      }
    }
    assertNull(SNID.getSNID("999"));
    assertNull(SNID.getSNID(null));
    assertNull(SNID.getSNID(SNID.GameCenter.toString()));
  }

  @Test
  public void safeListenerKeepsListenerExceptionsFromCaller() {
    // calls[0] counts completions and calls[1] errors. Each handler throws after counting, and the
    // test only reaches the assertion if the wrapper kept both throws from reaching it.
    final int[] calls = new int[2];
    SafeSocialResponseListener<String> safe = new SafeSocialResponseListener<>(
        new SocialResponseListener<String>() {
          public void onRequestComplete(String response) {
            calls[0]++;
            throw new IllegalStateException();
          }

          public void onError(int errorCode, String errorMsg) {
            calls[1]++;
            throw new IllegalStateException();
          }
        });
    safe.onRequestComplete("r");
    safe.onError(SocialUtil.STATUS_ERROR, "m");
    assertArrayEquals(new int[] {1, 1}, calls);
    // A null listener is accepted, and the call must return without throwing.
    new SafeSocialResponseListener<String>(null).onRequestComplete("r");
  }

  @Test
  public void zidsArrayListsFriendsZidsOrNullForNone() {
    Friend a = new Friend();
    a.mZid = "11";
    Friend b = new Friend();
    b.mZid = "22";
    assertEquals("[\"11\",\"22\"]", SocialUtil.getZidsArray(new ArrayList<>(Arrays.asList(a, b))).toString());
    // An empty list and a null list both give null, not an empty array.
    assertNull(SocialUtil.getZidsArray(new ArrayList<Friend>()));
    assertNull(SocialUtil.getZidsArray(null));
  }
}
