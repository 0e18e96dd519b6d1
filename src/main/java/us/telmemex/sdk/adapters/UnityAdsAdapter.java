/*
 * Wraps Unity Ads. loadAd initialises the SDK with the configured app id and the listener, and
 * showing and readiness go through static UnityAds calls that take no placement id. The listener
 * reports an ad start as shown and any SDK error as failed, and it ignores ready and finish
 * events.
 */
package us.telmemex.sdk.adapters;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.AdNetwork;

public final class UnityAdsAdapter extends AdNetworkAdapter {
    private final IUnityAdsListener listener;

    public UnityAdsAdapter() {
        listener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(final String placementId) {
            }

            @Override
            public void onUnityAdsStart(final String placementId) {
                notifyShown();
            }

            @Override
            public void onUnityAdsFinish(final String placementId, final UnityAds.FinishState finishState) {
            }

            @Override
            public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError, final String message) {
                notifyFailed();
            }
        };
    }

    @Override
    public void loadAd(final Activity activity) {
        UnityAds.initialize(activity, config.unityAdsAppId, listener);
    }

    @Override
    public void showAd(final Activity activity) {
        UnityAds.show(activity);
    }

    /**
     * Unlike most adapters here, this check reads SDK-wide state and needs no field set by loadAd.
     */
    @Override
    public boolean isLoaded() {
        return UnityAds.isReady();
    }

    @Override
    public boolean isConfigured(final AdConfig generalConfig) {
        return generalConfig.unityAdsAppId != null;
    }

    @Override
    public final AdNetwork getNetwork() {
        return AdNetwork.UNITY_ADS;
    }
}
