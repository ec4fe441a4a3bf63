// Stand-in for the Meldelix mobile ads SDK (not served here): an interstitial ad unit.
package com.meldelix.sdk.mobileads;

public class InterstitialAd extends FullScreenAd {

    InterstitialAd(String slotId) { super(slotId); }

    public void setDelegate(InterstitialAdDelegate delegate) { mDelegate = delegate; }

    /** Loads the ad first when it was not precached. */
    public void show() {
        if (!isLoaded()) {
            precache();
        }
        display();
    }
}
