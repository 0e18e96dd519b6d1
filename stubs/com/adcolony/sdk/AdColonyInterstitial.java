// Stand-in for the AdColony SDK's interstitial: it can be shown once.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(this));
    }
}
