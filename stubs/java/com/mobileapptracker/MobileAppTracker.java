// Stand-in for the MobileAppTracker install-attribution SDK (not served here, and the real one reports
// to its service). It keeps the ids it is given and every session and action it measures, with the
// user ids set at that moment, in memory where a run can read them back.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {

    /** One measured action with the ids in force when it was measured. */
    public static class Action {
        public String name, userId, facebookUserId, userName, currency, refId;
        public List<MATEventItem> items;
        public double revenue;
    }

    private static MobileAppTracker sInstance;

    public final Context context;
    public final String advertiserId, conversionKey;
    public String androidId, deviceId, macAddress, userId, facebookUserId, userName, googleAdvertisingId;
    public boolean limitAdTracking;
    public Activity referralActivity;
    public int sessions;
    public final List<Action> actions = new ArrayList<>();

    private MobileAppTracker(Context context, String advertiserId, String conversionKey) {
        this.context = context;
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        sInstance = new MobileAppTracker(context, advertiserId, conversionKey);
    }

    public static synchronized MobileAppTracker getInstance() {
        return sInstance;
    }

    public void setAndroidId(String id) { androidId = id; }

    public void setDeviceId(String id) { deviceId = id; }

    public void setMacAddress(String address) { macAddress = address; }

    public void setUserId(String id) { userId = id; }

    public void setFacebookUserId(String id) { facebookUserId = id; }

    public void setUserName(String name) { userName = name; }

    public void setGoogleAdvertisingId(String id, boolean isLimitAdTrackingEnabled) {
        googleAdvertisingId = id;
        limitAdTracking = isLimitAdTrackingEnabled;
    }

    public void setReferralSources(Activity activity) { referralActivity = activity; }

    public void measureSession() { sessions++; }

    public void measureAction(String eventName) {
        measureAction(eventName, null, 0, null, null);
    }

    public synchronized void measureAction(String eventName, List<MATEventItem> items, double revenue, String currency, String refId) {
        Action a = new Action();
        a.name = eventName;
        a.userId = userId;
        a.facebookUserId = facebookUserId;
        a.userName = userName;
        a.items = items;
        a.revenue = revenue;
        a.currency = currency;
        a.refId = refId;
        actions.add(a);
    }
}
