/*
 * Wraps AppLovin interstitials. loadAd gets an SDK instance for the configured app id and asks its
 * ad service to load the next interstitial, and isLoaded asks that service whether one is
 * preloaded. showAd shows through the SDK and then raises the shown notification itself, while a
 * failed load raises the failure notification.
 */
package us.telmemex.sdk.adapters;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.AdNetwork;

public final class AppLovinAdapter extends AdNetworkAdapter {
    /**
     * Created by loadAd; isLoaded and showAd read it, so loadAd must run first.
     */
    private AppLovinSdk sdk;

    private final AppLovinAdLoadListener listener;

    public AppLovinAdapter() {
        listener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd appLovinAd) {
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                notifyFailed();
            }
        };
    }

    @Override
    public final void loadAd(final Activity activity) {
        sdk = AppLovinSdk.getInstance(config.applovinAppId, new AppLovinSdkSettings(), activity);
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
    }

    @Override
    public final void showAd(final Activity activity) {
        AppLovinInterstitialAd.show(sdk, activity, null);
        // Shown is reported as soon as the show call returns, not from an SDK display callback.
        notifyShown();
    }

    @Override
    public final boolean isLoaded() {
        return sdk.getAdService().hasPreloadedAd(AppLovinAdSize.INTERSTITIAL);
    }

    @Override
    public final boolean isConfigured(final AdConfig generalConfig) {
        return generalConfig.applovinAppId != null;
    }

    @Override
    public final AdNetwork getNetwork() {
        return AdNetwork.APPLOVIN;
    }
}
