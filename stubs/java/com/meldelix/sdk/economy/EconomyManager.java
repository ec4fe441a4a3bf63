// Stand-in for the Meldelix economy (billing) service, not served here. It grants nothing until it
// is started, and only start() starts it, which nothing in the program calls (a test does).
package com.meldelix.sdk.economy;

import android.content.Intent;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.zap.model.IncentivizedCredit;

public class EconomyManager {

    private static final EconomyManager sSharedManager = new EconomyManager();

    private boolean mStarted;

    public static EconomyManager getSharedManager() { return sSharedManager; }

    public void start() { mStarted = true; }

    public boolean hasStarted() { return mStarted; }

    /** Request codes of the activity results handed over (no purchase flow runs to consume them). */
    public final java.util.List<Integer> handledRequestCodes = new java.util.ArrayList<>();

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        handledRequestCodes.add(requestCode);
    }

    public void processIncentivizedCredit(IncentivizedCredit credit, GenericRequestListener listener) {
        if (mStarted) {
            listener.onSuccess();
        } else {
            listener.onError(EconomyErrorCode.NOT_STARTED, "economy not started");
        }
    }
}
