// Stand-in for the StartApp SDK (an ad service, not rebuilt here): only the members that the
// adapter calls. Ads load when the app id given to init is non-empty.
package com.startapp.android.publish;

import android.app.Activity;

public final class StartAppSDK {
    static String appId;

    private StartAppSDK() {
    }

    public static void init(Activity activity, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
    }
}
