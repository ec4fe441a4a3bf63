// Stand-in for the AdColony SDK (not served here): a rewarded video of one zone. It plays only in
// an active zone; a played video earns a reward named after its zone.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

    private final String mZoneId;
    private AdColonyAdListener mListener;

    public AdColonyV4VCAd(String zoneId) { mZoneId = zoneId; }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        mShown = AdColony.canPlay(mZoneId);
        if (mShown) {
            if (mListener != null) {
                mListener.onAdColonyAdStarted(this);
            }
            AdColony.reward(new AdColonyV4VCReward(true, mZoneId));
        }
        if (mListener != null) {
            mListener.onAdColonyAdAttemptFinished(this);
        }
    }
}
