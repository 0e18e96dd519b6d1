// Stand-in for the StartApp SDK's interstitial: loads once, shows once.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class StartAppAd extends Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public StartAppAd(Context context) {
    }

    /**
     * Fills whenever init got a non-empty app id; the StartApp SDK instead requests an ad over the
     * network.
     */
    public void loadAd(AdEventListener listener) {
        String appId = StartAppSDK.appId;
        handler.post(() -> {
            if (appId != null && !appId.isEmpty()) {
                ready = true;
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public void showAd(AdDisplayListener listener) {
        boolean shows = ready;
        ready = false;
        handler.post(() -> {
            if (shows) {
                listener.adDisplayed(this);
            } else {
                listener.adNotDisplayed(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }
}
