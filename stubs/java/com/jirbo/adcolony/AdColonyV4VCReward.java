// Stand-in for the AdColony SDK (not served here): the reward of a rewarded video.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    private final boolean mSuccess;
    private final String mName;

    AdColonyV4VCReward(boolean success, String name) {
        mSuccess = success;
        mName = name;
    }

    public boolean success() { return mSuccess; }

    public String name() { return mName; }
}
