// Stand-in for the Meldelix mobile ads SDK (not served here): the banner, a plain View that loads
// and displays its ad when shown.
package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.view.View;

public class BannerView extends View {

    private final String mSlotId;
    private BannerAdDelegate mDelegate;
    private boolean mLoaded;

    BannerView(Context context, String slotId) {
        super(context);
        mSlotId = slotId;
    }

    public void setDelegate(BannerAdDelegate delegate) { mDelegate = delegate; }

    public void onViewShown() {
        if (!mLoaded) {
            mLoaded = true;
            mDelegate.onLoadedAd(mSlotId);
        }
        mDelegate.onDisplayedAd(mSlotId);
    }

    /** A hidden banner loads a fresh ad when shown again. */
    public void onViewHidden() { mLoaded = false; }
}
