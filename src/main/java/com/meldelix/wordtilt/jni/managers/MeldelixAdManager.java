/*
 * Connects the game to the Meldelix ad and economy SDKs. Static methods, called from the native
 * side, start the SDK with the app's shared manager as its delegate, set targeting, and create the
 * banner, interstitial, prestitial and more-games ads on the UI thread. The ads live in static
 * fields that every show, hide and precache call reads, and each of those calls skips its ad while
 * it is null. The single instance held by WordTiltApplication receives incentivized credits,
 * passes them to EconomyManager and, on success, reports them back to the ad SDK.
 */
package com.meldelix.wordtilt.jni.managers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.EconomyManager;
import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.mobileads.AdTargetingValue;
import com.meldelix.sdk.mobileads.AdsDelegate;
import com.meldelix.sdk.mobileads.BannerView;
import com.meldelix.sdk.mobileads.InterstitialAd;
import com.meldelix.sdk.mobileads.PrestitialAd;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.sdk.zap.auth.ZapAnonymousAuthorization;
import com.meldelix.sdk.zap.model.IncentivizedCredit;
import com.meldelix.wordtilt.WordTiltActivity;
import com.meldelix.wordtilt.WordTiltApplication;
import com.meldelix.wordtilt.jni.Globals;
import com.meldelix.wordtilt.util.Log;
import com.meldelix.wordtilt.util.ThreadUtils;

public class MeldelixAdManager implements AdsDelegate, GenericRequestListener {

    /**
     * Shared by all static methods: written by initializeAds on the UI thread and read by the
     * show, hide and precache methods, which also run their work through the UI-thread helper.
     */
    protected static InterstitialAd mInterstitialAd;
    protected static BannerView mBannerView;
    protected static InterstitialAd moreGamesList;
    protected static PrestitialAd mPrestitialAd;

    // Tag used for logging.
    private static final String TAG = WordTiltActivity.class.getSimpleName();

    private Context mContext;

    // The incentivized credit being processed, reported back to the SDK once processing succeeds.
    private IncentivizedCredit mIncentivizedCredit = null;

    /**
     * Primary constructor for MeldelixAdManager
     *
     * @param context  the calling context
     */
    public MeldelixAdManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the instance held by WordTiltApplication rather than creating one, so static calls
     * and delegate callbacks share one object.
     */
    public static MeldelixAdManager initialize() {
        return WordTiltApplication.getInstance().getMeldelixAdManager();
    }

    public Context getContext() {
        return mContext;
    }

    public static void setEnvironment() {

        Context context = WordTiltApplication.getInstance().getMeldelixAdManager().getContext();

        String zAppId = Globals.AppConstants.Z_LIVE_APP_ID();
        // The client ID must be a numeric string; Integer.parseInt throws NumberFormatException
        // otherwise, before the SDK is started.
        int clientId = Integer.parseInt(Globals.DeviceInfoManager.clientID());
        // Passing the application's shared manager as delegate routes incentivized credits back to
        // processCredit on that same instance.
        MeldelixAdsManager.start(context.getApplicationContext(), ZapAnonymousAuthorization.getSharedInstance(zAppId), zAppId, clientId,
                WordTiltApplication.getInstance().getMeldelixAdManager());
    }

    public static void setTargeting(String prestitialAdUnit) {

        // The Facebook ID and token are sent only for a Facebook-authenticated user, and each only
        // when non-empty.
        if (Globals.Auth.isFBAuthenticated()) {
            String fbId = Globals.Auth.getCurrentUserFBID();
            if (!TextUtils.isEmpty(fbId)) {
                MeldelixAdsManager.setFacebookId(fbId);
            }

            String fbAccessToken = Globals.Auth.getFacebookAccessToken();
            if (!TextUtils.isEmpty(fbAccessToken)) {
                MeldelixAdsManager.setFacebookToken(fbAccessToken);
            }

        }

        String playerId = Globals.Auth.getCurrentUserPlayerID();
        // A player ID that is null, "0" or empty counts as no player and is not sent; the null
        // check comes first so equals is never called on null.
        if (playerId != null && !playerId.equals("0") && !TextUtils.isEmpty(playerId)) {
            // Set the player ID for targeting
            MeldelixAdsManager.setAppNetworkUserId(playerId);
        }

        // For example, prestitialAdUnit "B" yields the global parameter "experiment.wot_zade" with
        // the value "B".
        String globalTargetingExpUnit = "wot_zade";

        //setup a global targeting value
        MeldelixAdsManager.addGlobalTargetingParameter("experiment." + globalTargetingExpUnit, new AdTargetingValue(prestitialAdUnit));
    }

    public static void initializeAds() {

        ThreadUtils.runOnUiThreadImmediate(new Runnable() {
            @Override
            public void run() {
                // With no current activity nothing is created, and the static ad fields keep
                // whatever values they had.
                WordTiltActivity activity = (WordTiltActivity) WordTiltApplication.getInstance().getCurrentActivity();
                if (activity != null) {
                    mBannerView = activity.addBannerAdsLayout();
                    if (mBannerView != null) {
                        // The banner is hidden right after it is added, so it stays invisible
                        // until showBannerAd is called.
                        MeldelixAdManager.hideBannerAd();
                    }
                    mInterstitialAd = activity.setupInterstitialAd();
                    // The interstitial is precached at once, so loading starts before the first
                    // show request.
                    mInterstitialAd.precache();
                    mPrestitialAd = activity.setupPrestitialAd();
                    moreGamesList = activity.setupMoreGamesList();
                }
            }
        });
    }

    // BANNER BAR
    public static void showBannerAd() {
        ThreadUtils.runOnUiThreadImmediate(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) {
                    mBannerView.setVisibility(View.VISIBLE);
                    // The visibility change is paired with onViewShown so the banner view learns
                    // it is on screen; hideBannerAd mirrors this with GONE and onViewHidden.
                    mBannerView.onViewShown();
                }
            }
        });
    }

    public static void hideBannerAd() {
        ThreadUtils.runOnUiThreadImmediate(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) {
                    mBannerView.setVisibility(View.GONE);
                    mBannerView.onViewHidden();
                }
            }
        });
    }

    //INTERSTITIAL AD
    public static void showInterstitialAd() {
        ThreadUtils.runOnUiThreadImmediate(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    public static void precacheInterstitialAd() {
        ThreadUtils.runOnUiThreadImmediate(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.precache();
                }
            }
        });
    }

    // PRESTITIAL
    public static void showPrestitialAd() {
        ThreadUtils.runOnUiThreadImmediate(new Runnable() {
            @Override
            public void run() {
                if (mPrestitialAd != null) {
                    mPrestitialAd.showIfAvailable();
                }
            }
        });
    }

    public static void precachePrestitialAd() {
        ThreadUtils.runOnUiThreadImmediate(new Runnable() {
            @Override
            public void run() {
                if (mPrestitialAd != null) {
                    mPrestitialAd.precache();
                }
            }
        });
    }

    // MORE GAMES LIST
    public static void showMoreGamesList() {
        ThreadUtils.runOnUiThreadImmediate(new Runnable() {
            @Override
            public void run() {
                if (moreGamesList != null) {
                    moreGamesList.show();
                }
            }
        });
    }

    /************************************/
    /********* ADS DELEGATE METHOD IMPLEMENTATIONS **********/
    /************************************/

    @Override
    public void processCredit(IncentivizedCredit incentivizedCredit) {
        // Keeps the credit so onSuccess can report it once EconomyManager finishes, with this
        // object as the listener; only one credit is held, so a second credit arriving before the
        // first succeeds replaces it.
        mIncentivizedCredit = incentivizedCredit;
        EconomyManager.getSharedManager().processIncentivizedCredit(incentivizedCredit, this);
    }

    @Override
    public void onError(EconomyErrorCode errorCode, String errorMessage) {
        // On failure the stored credit is kept and is not reported back to the ad SDK.
        Log.e("ZADE", "Error in processing incentivized credit. Code = " + errorCode.getErrorCode() + " Message = " + errorMessage);
    }


    @Override
    public void onSuccess() {
        // The credit is reported and cleared only while the ad SDK is started and not paused;
        // otherwise it stays stored.
        if (MeldelixAdsManager.wasStarted() && !MeldelixAdsManager.isPaused()) {
            MeldelixAdsManager.onProcessedCredit(mIncentivizedCredit);

            mIncentivizedCredit = null;
        }
    }
}
