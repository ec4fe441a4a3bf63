// Stand-in for the AdColony SDK (not served here): rewards of rewarded videos.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
