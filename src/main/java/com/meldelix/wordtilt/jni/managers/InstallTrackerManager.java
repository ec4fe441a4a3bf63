/*
 * Reports installs, sessions and in-app events to MobileAppTracker and InstallTracker. The
 * constructor initializes MobileAppTracker with device identifiers and schedules the
 * InstallTracker launch event on the main looper. Each log method first sets the current anonymous
 * user ID and Facebook ID, then measures its action, so each event carries the identity known at
 * that moment. On Google Play builds the device identity arrives later, through
 * updateAdvertisingId, called by DeviceInfoManager.
 */
package com.meldelix.wordtilt.jni.managers;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;
import com.meldelix.sdk.installtracker.InstallTracker;
import com.meldelix.wordtilt.WordTiltApplication;
import com.meldelix.wordtilt.jni.Globals;
import com.meldelix.wordtilt.util.constants.BuildConstants;

import java.util.Collections;

public class InstallTrackerManager {

    private static final String LOG_TAG = InstallTrackerManager.class.getSimpleName();
    private Context mContext;
    private MobileAppTracker mMobileAppTracker = null;
    private InstallTracker mInstallTracker;

    public InstallTrackerManager(Context context){
        mContext = context;

        //APP INSTALL AND LAUNCH TRACKING
        MobileAppTracker.init(mContext.getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
        mMobileAppTracker = MobileAppTracker.getInstance();
        // Builds for markets other than Google Play send the Android ID, telephony device ID and
        // Wi-Fi MAC here. On Google Play they are skipped, and the advertising ID is sent later
        // instead.
        if (BuildConstants.MARKET != BuildConstants.Market.GOOGLE_PLAY){
            mMobileAppTracker.setAndroidId(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            mMobileAppTracker.setDeviceId(deviceId);

            // A missing Wi-Fi service or connection info throws NullPointerException, which is
            // caught so that construction continues.
            try {
                WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                mMobileAppTracker.setMacAddress(wm.getConnectionInfo().getMacAddress());
            } catch (NullPointerException e1) {
                //This is just a precaution
            }
        }

        // Get an instance of InstallTracker
        mInstallTracker = InstallTracker.getInstance(mContext);

        //----------------------------------------------------
        // app launch
        //----------------------------------------------------
        Handler handler = new Handler(Looper.getMainLooper());
        // The launch event is sent on the main thread one second (1000 ms) after construction.
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                mInstallTracker.appLaunch(Globals.AppConstants.Z_LIVE_APP_ID());
            }
        }, 1000);
    }

    public static InstallTrackerManager initialize() {
        return WordTiltApplication.getInstance().getInstallTrackerManager();
    }

    /**
     * Referral sources are taken from the activity before the session is measured.
     */
    public void logSession(Activity activity){
        mMobileAppTracker.setReferralSources(activity);
        mMobileAppTracker.measureSession();
    }

    public void logLoginToMeldelixAnonymous() {
        setUserIDForMobileInstallTracker();
        setFacebookIDForMobileInstallTracker();
        String fbName = Globals.Auth.getCurrentUserFBName();
        if (!TextUtils.isEmpty(fbName)) {
            mMobileAppTracker.setUserName(fbName);
        }
        mMobileAppTracker.measureAction("login");
    }

    /**
     * The purchase action carries the single item, usdPrice as revenue, the supplied currency code
     * and the order ID.
     */
    public void logCompletePurchase(String sku, double usdPrice, String orderID, String iso4217CurrencyCode) {
        setUserIDForMobileInstallTracker();
        setFacebookIDForMobileInstallTracker();
        // A single item with quantity 1, priced at the purchase price
        MATEventItem item = new MATEventItem(sku, 1, usdPrice, usdPrice);
        mMobileAppTracker.measureAction("purchase", Collections.singletonList(item), usdPrice, iso4217CurrencyCode, orderID);
    }

    public void logCompleteTutorial() {
        setUserIDForMobileInstallTracker();
        setFacebookIDForMobileInstallTracker();
        mMobileAppTracker.measureAction("tutorial_complete");
    }

    private void setUserIDForMobileInstallTracker() {
        String userID = Globals.Auth.getCurrentUserAnonZID();

        // A null ID or the ID "0" leaves the tracker's user ID unchanged.
        if (userID != null && !userID.equals("0")) {
            mMobileAppTracker.setUserId(userID);
        }
    }

    private void setFacebookIDForMobileInstallTracker(){
        String facebookId = Globals.Auth.getCurrentUserFBID();
        // A null or empty Facebook ID is skipped.
        if (!TextUtils.isEmpty(facebookId)) {
            mMobileAppTracker.setFacebookUserId(facebookId);
        }
    }


    // Called once the AsyncTask in DeviceInfoManager has fetched the advertising id.
    public void updateAdvertisingId(AdvertisingIdClient.Info adInfo){
    	// A successful fetch sends the ID with its limit-tracking flag. A null result falls back
    	// to the Android ID.
    	if (adInfo != null){
    		mMobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
        } else {
    		mMobileAppTracker.setAndroidId(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
    	}
    }




    //==============================================================================================
    // the bridge methods
    //==============================================================================================
    public static void bridgelogLoginToMeldelixAnonymous() {
        // Static bridge methods that forward to the application's shared instance.
        WordTiltApplication.getInstance().getInstallTrackerManager().logLoginToMeldelixAnonymous();
    }
    
    public static void bridgelogCompletePurchase(String sku, double usdPrice, String orderID, String iso4217CurrencyCode){
        WordTiltApplication.getInstance().getInstallTrackerManager().logCompletePurchase(sku, usdPrice, orderID, iso4217CurrencyCode);
    }
    
    public static void bridgeLogCompleteTutorial(){
        WordTiltApplication.getInstance().getInstallTrackerManager().logCompleteTutorial();
    }
}
