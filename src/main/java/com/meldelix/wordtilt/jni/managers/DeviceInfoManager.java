/*
 * Collects device and app facts (network state, tablet flag, device ID, carrier, advertising ID,
 * version and build) for native code through static bridge methods. Those methods all delegate to
 * the single instance held by the application. On Google Play builds the constructor fetches the
 * advertising ID in the background and then passes the result to the install tracker.
 * ConnectionChangeReceiver reports connectivity changes to native code on the GL thread.
 */
package com.meldelix.wordtilt.jni.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.meldelix.drop7.R;
import com.meldelix.wordtilt.WordTiltActivity;
import com.meldelix.wordtilt.WordTiltApplication;
import com.meldelix.wordtilt.jni.Globals;
import com.meldelix.wordtilt.util.Log;
import com.meldelix.wordtilt.util.SystemUtils;
import com.meldelix.wordtilt.util.constants.BuildConstants;

import java.io.IOException;
import java.util.Locale;

public class DeviceInfoManager{

    private static final String LOG_TAG = DeviceInfoManager.class.getSimpleName();

    private Context mContext;
    private ConnectivityManager mConnectivityManager;
    private boolean mIsTablet;
    /**
     * Cached build number; an empty value means it has not been found yet.
     */
    private String mBuildNumber = "";
    /**
     * Null until the background fetch succeeds.
     */
    private AdvertisingIdClient.Info mAdInfo = null;

    public DeviceInfoManager(Context context) {
        mContext = context;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        setIsTablet(mContext.getResources().getBoolean(R.bool.isTablet));

        if (BuildConstants.MARKET == BuildConstants.Market.GOOGLE_PLAY){
            // only do this check off the UI thread
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    setAdvertisingId();
                    return null;
                }
                @Override
                protected void onPostExecute(Void result) {
                    WordTiltApplication.getInstance().getInstallTrackerManager().updateAdvertisingId(mAdInfo);
                }
            }.execute();
        }
    }

    /**
     * Returns the application's shared instance instead of creating a new one.
     */
    public static DeviceInfoManager initialize() {
        return WordTiltApplication.getInstance().getDeviceInfoManager();
    }

    //******************************************************************************************************************
    // IS_ONLINE
    //******************************************************************************************************************
    public boolean isOnline() {
         return isOnline(mConnectivityManager);
    }

    /**
     * Online means there is an active network and it is connected; no active network gives false.
     */
    private static boolean isOnline(ConnectivityManager connManager){
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    private void setIsTablet(boolean val) {
        mIsTablet = val;
    }

    public String getDeviceID() {
        // ANDROID_ID can be null, which is returned as an empty string.
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (androidId == null) ? "" : androidId;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDevicePlatform() {
        // For example, manufacturer "Samsung" and model "SM-G900" give "Samsung_sm-g900"; only the
        // model is lowercased.
        return Build.MANUFACTURER + "_" + Build.MODEL.toLowerCase(Locale.ENGLISH);
    }

    public String getCarrierNetwork() {
        // An empty string is returned when there is no telephony service or no operator name.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String retVal = "";
        if(tm != null){
            retVal = tm.getNetworkOperatorName();
            if(retVal == null){
                retVal = "";
            }
        }

        return retVal;
    }

    public String getAdvertisingID() {
        // Stays empty until setAdvertisingId has stored a result.
        return (mAdInfo != null) ? mAdInfo.getId() : "";
    }

    public String getInternetConnectionSource() {
        return SystemUtils.getConnectionType(mContext);
    }

    public String getAppVersion() {
        String versionName = "";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no problem here
        }
        return versionName;
    }

    /**
     * A number that was found is cached. An empty result is looked up again on every call.
     */
    public String getBuildNumber() {
        if (TextUtils.isEmpty(mBuildNumber)) {
            try {
                ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle aBundle = ai.metaData;
                // A null metaData bundle throws here, and the catch turns that into an empty build
                // number.
                if (aBundle.containsKey("BUILD_NUMBER")) {
                    // The value is converted with toString, so numeric metadata such as 42 becomes
                    // "42".
                    mBuildNumber = aBundle.get("BUILD_NUMBER").toString();
                    Log.i(LOG_TAG, "Build number=" + mBuildNumber);
                }

            } catch (Exception e) {
                mBuildNumber = "";
            }
        }
        return mBuildNumber;
    }

    public static boolean isApplicationActive() {
        return WordTiltActivity.isActive();
    }

    //this needs to be called on non-UI thread
    public void setAdvertisingId(){
		// getAdvertisingIdInfo blocks. Every listed failure is logged, and any earlier mAdInfo is
		// kept.
		AdvertisingIdClient.Info adInfo = null;
		
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
			
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException getting advertising Id");
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e(LOG_TAG, "GooglePlayServicesNotAvailableException getting advertising Id");
		} catch (IllegalStateException e){
			Log.e(LOG_TAG, "IllegalStateException getting advertising Id");
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "GooglePlayServicesRepairableException getting advertising Id");
		}
		
		if (adInfo != null){
			mAdInfo = adInfo;
		}
	}

// the network receivers
    public static class ConnectionChangeReceiver extends BroadcastReceiver {
        public ConnectionChangeReceiver() {
        }
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i(LOG_TAG, "ConnectionChangeReceiver::onReceive - network connectivity change");
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Connectivity is checked when the runnable executes on the GL thread, not when the
            // broadcast arrives. Native code is then told whether the connection was established
            // or closed.
            WordTiltApplication.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (isOnline(connectivityManager)) {
                        Globals.DeviceInfoManager.onNetworkConnectionEstablished();
                    } else {
                        Globals.DeviceInfoManager.onNetworkConnectionClosed();
                    }
                }
            });
        }
    }

// the local shim delegates


    public static boolean bridgeIsOnline() {
        return WordTiltApplication.getInstance().getDeviceInfoManager().isOnline();
    }

    public static boolean bridgeIsTablet(){
        return WordTiltApplication.getInstance().getDeviceInfoManager().isTablet();
    }

    public static String bridgeGetDeviceID() {
        return WordTiltApplication.getInstance().getDeviceInfoManager().getDeviceID();
    }

    public static String bridgeGetCarrierNetwork() {
        return WordTiltApplication.getInstance().getDeviceInfoManager().getCarrierNetwork();
    }

    public static String bridgeGetAdvertisingID() {
        return WordTiltApplication.getInstance().getDeviceInfoManager().getAdvertisingID();
    }

    public static String bridgeGetInternetConnectionSource() {
        return WordTiltApplication.getInstance().getDeviceInfoManager().getInternetConnectionSource();
    }

    public static String bridgeGetAppVersion() {
        return WordTiltApplication.getInstance().getDeviceInfoManager().getAppVersion();
    }

    /**
     * Joins version and build with a dot. For example, "1.2" and "42" give "1.2.42", and a missing
     * build number gives "1.2.LOCAL_BUILD".
     */
    public static String bridgeGetAppVersionWithBuildNumber() {
        String appVersion = bridgeGetAppVersion();
        String buildNumber = WordTiltApplication.getInstance().getDeviceInfoManager().getBuildNumber();
        if (TextUtils.isEmpty(buildNumber)) {
            buildNumber = "LOCAL_BUILD";
        }
        return appVersion + "." + buildNumber;
    }


}
