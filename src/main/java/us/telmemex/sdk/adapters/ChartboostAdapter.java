/*
 * Wraps Chartboost interstitials at one fixed location. loadAd starts the SDK with the configured
 * app id and signature, registers the delegate, makes the SDK's onCreate and onStart lifecycle
 * calls with the given activity and caches an interstitial. Showing and the readiness check use
 * the same location. The delegate turns load failures and displays into the base class
 * notifications.
 */
package us.telmemex.sdk.adapters;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.AdNetwork;

public final class ChartboostAdapter extends AdNetworkAdapter {
    private ChartboostDelegate delegate;
    /**
     * Location shared by caching, showing and hasInterstitial; all three must use the same string
     * to refer to the same ad.
     */
    private static final String DEFAULT_LOCATION = "Default";

    public ChartboostAdapter() {
        delegate = new ChartboostDelegate() {
            @Override
            public void didFailToLoadInterstitial(final String location, final CBError.CBImpressionError error) {
                notifyFailed();
            }

            @Override
            public void didDisplayInterstitial(final String location) {
                notifyShown();
            }
        };
    }

    @Override
    public final void loadAd(final Activity activity) {
        Chartboost.startWithAppId(activity, config.chartboostAppId, config.chartboostAppSignature);
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.cacheInterstitial(DEFAULT_LOCATION);
    }

    @Override
    public final void showAd(final Activity activity) {
        Chartboost.showInterstitial(DEFAULT_LOCATION);
    }

    @Override
    public final boolean isLoaded() {
        return Chartboost.hasInterstitial(DEFAULT_LOCATION);
    }

    @Override
    public final boolean isConfigured(final AdConfig generalConfig) {
        return generalConfig.chartboostAppId != null && generalConfig.chartboostAppSignature != null;
    }

    @Override
    public final AdNetwork getNetwork() {
        return AdNetwork.CHARTBOOST;
    }
}
