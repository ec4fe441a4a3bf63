// Stand-in for the Meldelix mobile ads SDK (not served here): banner callbacks.
package com.meldelix.sdk.mobileads;

public interface BannerAdDelegate {
    void onLoadedAd(String slotId);
    void onDisplayedAd(String slotId);
    void onClickedAd(String slotId);
    void onFailedAd(String slotId);
    float getVolumeForExpandedBannerAd(String slotId);
}
