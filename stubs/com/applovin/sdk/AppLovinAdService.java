// Stand-in for the AppLovin SDK's ad service: holds one preloaded ad at a time.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {
    private static final int NO_FILL = 204;
    private final boolean validKey;
    private AppLovinAd preloaded;

    AppLovinAdService(boolean validKey) {
        this.validKey = validKey;
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (validKey) {
                preloaded = new AppLovinAd();
                listener.adReceived(preloaded);
            } else {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }

    public boolean hasPreloadedAd(AppLovinAdSize size) {
        return preloaded != null;
    }

    /**
     * Uses the preloaded ad up; null when there is none. Called by AppLovinInterstitialAd.show.
     */
    public AppLovinAd takePreloadedAd() {
        AppLovinAd ad = preloaded;
        preloaded = null;
        return ad;
    }
}
