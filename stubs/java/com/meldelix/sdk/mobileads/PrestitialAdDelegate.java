// Stand-in for the Meldelix mobile ads SDK (not served here): prestitial callbacks.
package com.meldelix.sdk.mobileads;

public interface PrestitialAdDelegate extends AdDelegate {
    void onSkippedAdLoad(String slotId);
}
