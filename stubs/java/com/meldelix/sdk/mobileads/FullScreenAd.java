// Stand-in for the Meldelix mobile ads SDK (not served here): what interstitial and prestitial ads
// share. An ad is loaded by precache, displayed once, and dismissed by the person closing it.
package com.meldelix.sdk.mobileads;

abstract class FullScreenAd {

    private final String mSlotId;
    AdDelegate mDelegate;
    private boolean mLoaded, mDisplayed;

    FullScreenAd(String slotId) { mSlotId = slotId; }

    public void precache() {
        mLoaded = true;
        mDelegate.onLoadedAd(mSlotId);
    }

    public boolean isLoaded() { return mLoaded; }

    void display() {
        mLoaded = false;
        mDisplayed = true;
        mDelegate.onDisplayedAd(mSlotId);
    }

    /** The person closes the displayed ad; with credit granted the app's AdsDelegate gets a credit. */
    public void dismiss(boolean creditGranted) {
        if (mDisplayed) {
            mDisplayed = false;
            mDelegate.onDismissedAd(mSlotId, creditGranted);
            if (creditGranted) {
                MeldelixAdsManager.grantCredit();
            }
        }
    }
}
