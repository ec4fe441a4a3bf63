// Stand-in for the Meldelix mobile ads SDK (not served here): the callbacks that interstitial and
// prestitial delegates share.
package com.meldelix.sdk.mobileads;

interface AdDelegate {
    void onLoadedAd(String slotId);
    void onFailedToLoadAd(String slotId);
    void onDisplayedAd(String slotId);
    void onSkippedAd(String slotId);
    void onFailedToDisplayAd(String slotId);
    void onDismissedAd(String slotId, boolean creditGranted);
    float getVolumeForAd(String adSlotName);
}
