// Stand-in for the Meldelix economy (billing) service, not served here: its error codes.
package com.meldelix.sdk.economy;

public enum EconomyErrorCode {
    NOT_STARTED(1);

    private final int mErrorCode;

    EconomyErrorCode(int errorCode) { mErrorCode = errorCode; }

    public int getErrorCode() { return mErrorCode; }
}
