// Stand-in for the AdColony SDK (an ad service, not rebuilt here): only the members that the
// adapter calls. A request fills when the app id and zone given to configure are non-empty.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdColony {
    private static String appId;
    private static String zoneId;

    private AdColony() {
    }

    public static void configure(Activity activity, String appId, String zoneId) {
        AdColony.appId = appId;
        AdColony.zoneId = zoneId;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        boolean fills = appId != null && !appId.isEmpty() && zoneId != null && !zoneId.isEmpty()
                && zoneId.equals(AdColony.zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
    }
}
