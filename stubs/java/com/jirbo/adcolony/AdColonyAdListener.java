// Stand-in for the AdColony SDK (not served here): the play of one ad.
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);
    void onAdColonyAdStarted(AdColonyAd ad);
}
