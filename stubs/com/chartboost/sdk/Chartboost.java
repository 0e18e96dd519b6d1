// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): only the members that the
// adapter calls. Interstitials cache when the app id and signature given at start are non-empty.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import com.chartboost.sdk.Model.CBError;

public final class Chartboost {
    private static final Set<String> cached = new HashSet<>();
    private static boolean validCredentials;
    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        validCredentials = appId != null && !appId.isEmpty()
                && appSignature != null && !appSignature.isEmpty();
        cached.clear();
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    /**
     * Filling rests only on the non-empty check in startWithAppId rather than on a network request
     * as in the Chartboost SDK, and a successful cache calls no delegate method.
     */
    public static void cacheInterstitial(String location) {
        boolean fills = validCredentials;
        post(() -> {
            if (fills) {
                cached.add(location);
            } else {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static void showInterstitial(String location) {
        if (cached.remove(location)) {
            post(() -> delegate.didDisplayInterstitial(location));
        }
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
