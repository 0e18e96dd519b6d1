// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only the members that the
// adapter calls. One instance a key; its ads load when the key is non-empty.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinSdk {
    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();
    private final AppLovinAdService adService;

    private AppLovinSdk(String sdkKey) {
        adService = new AppLovinAdService(sdkKey != null && !sdkKey.isEmpty());
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings,
                                                       Context context) {
        return INSTANCES.computeIfAbsent(sdkKey, AppLovinSdk::new);
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
