// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): only the members that the
// adapter calls. After initialize with a non-empty game id, one ad is ready.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static final String PLACEMENT = "video";
    private static IUnityAdsListener listener;
    private static boolean ready;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        ready = false;
        post(() -> {
            if (gameId != null && !gameId.isEmpty()) {
                ready = true;
                listener.onUnityAdsReady(PLACEMENT);
            } else {
                listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (ready) {
            ready = false;
            IUnityAdsListener current = listener;
            post(() -> current.onUnityAdsStart(PLACEMENT));
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public enum FinishState {
    }

    public enum UnityAdsError {
        INVALID_ARGUMENT
    }
}
