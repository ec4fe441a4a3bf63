// Stand-in for the Meldelix mobile ads SDK (not served here): a prestitial ad unit.
package com.meldelix.sdk.mobileads;

public class PrestitialAd extends FullScreenAd {

    PrestitialAd(String slotId) { super(slotId); }

    public void setDelegate(PrestitialAdDelegate delegate) { mDelegate = delegate; }

    public void showIfAvailable() {
        if (isLoaded()) {
            display();
        }
    }
}
