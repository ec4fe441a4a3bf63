// Stand-in for the Meldelix mobile ads SDK (not served here): the app's side of incentivized credit.
package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.zap.model.IncentivizedCredit;

public interface AdsDelegate {
    void processCredit(IncentivizedCredit incentivizedCredit);
}
