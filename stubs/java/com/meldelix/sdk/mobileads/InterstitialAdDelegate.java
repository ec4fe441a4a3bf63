// Stand-in for the Meldelix mobile ads SDK (not served here): interstitial callbacks.
package com.meldelix.sdk.mobileads;

public interface InterstitialAdDelegate extends AdDelegate {
    void onClickedAd(String slotId);
}
