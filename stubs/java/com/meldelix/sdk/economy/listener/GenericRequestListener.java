// Stand-in for the Meldelix economy (billing) service, not served here: the answer to a request.
package com.meldelix.sdk.economy.listener;

import com.meldelix.sdk.economy.EconomyErrorCode;

public interface GenericRequestListener {
    void onSuccess();
    void onError(EconomyErrorCode errorCode, String errorMessage);
}
