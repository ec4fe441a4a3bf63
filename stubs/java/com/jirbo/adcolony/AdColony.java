// Stand-in for the AdColony rewarded-video SDK (an ad service, not served here). configure marks
// the given zones active and then (posted to the main looper, as the SDK answers once set up)
// tells the availability listeners; ads of active zones play while the SDK is not paused.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {

    private static final Set<String> sActiveZones = new HashSet<>();
    private static final List<AdColonyV4VCListener> sV4VCListeners = new ArrayList<>();
    private static final List<AdColonyAdAvailabilityListener> sAvailabilityListeners = new ArrayList<>();
    private static String sCustomId;
    private static boolean sPaused;

    public static void setCustomID(String customId) { sCustomId = customId; }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        for (final String zoneId : zoneIds) {
            sActiveZones.add(zoneId);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (AdColonyAdAvailabilityListener l : sAvailabilityListeners) {
                        l.onAdColonyAdAvailabilityChange(true, zoneId);
                    }
                }
            });
        }
    }

    public static void addV4VCListener(AdColonyV4VCListener l) { sV4VCListeners.add(l); }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener l) { sAvailabilityListeners.add(l); }

    public static String statusForZone(String zoneId) { return sActiveZones.contains(zoneId) ? "active" : "unknown"; }

    public static void resume(Activity activity) { sPaused = false; }

    public static void pause() { sPaused = true; }

    static boolean canPlay(String zoneId) { return !sPaused && sActiveZones.contains(zoneId); }

    static void reward(AdColonyV4VCReward reward) {
        for (AdColonyV4VCListener l : sV4VCListeners) {
            l.onAdColonyV4VCReward(reward);
        }
    }
}
