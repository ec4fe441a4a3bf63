// Stand-in for the Meldelix mobile ads SDK (not served here): a targeting value.
package com.meldelix.sdk.mobileads;

public class AdTargetingValue {

    private final String mValue;

    public AdTargetingValue(String value) { mValue = value; }

    @Override
    public String toString() { return mValue; }
}
