// Stand-in for the AppLovin SDK's interstitial view: showing uses the preloaded ad up.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static void show(AppLovinSdk sdk, Context context, String placement) {
        sdk.getAdService().takePreloadedAd();
    }
}
