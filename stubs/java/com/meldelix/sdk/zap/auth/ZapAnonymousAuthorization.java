// Stand-in for the Meldelix Zap sign-in SDK (not served here): one anonymous authorization per app id.
package com.meldelix.sdk.zap.auth;

import java.util.HashMap;
import java.util.Map;

public class ZapAnonymousAuthorization {

    private static final Map<String, ZapAnonymousAuthorization> sInstances = new HashMap<>();

    private final String mAppId;

    private ZapAnonymousAuthorization(String appId) { mAppId = appId; }

    public static synchronized ZapAnonymousAuthorization getSharedInstance(String appId) {
        return sInstances.computeIfAbsent(appId, ZapAnonymousAuthorization::new);
    }
}
