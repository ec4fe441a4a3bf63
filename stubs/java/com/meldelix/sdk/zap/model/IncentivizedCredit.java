// Stand-in for the Meldelix Zap SDK (not served here): a credit earned by watching an ad.
package com.meldelix.sdk.zap.model;

public class IncentivizedCredit {
}
