/*
 * Wraps AdColony interstitials behind AdNetworkAdapter. loadAd configures the SDK with the app id
 * and zone from config and requests one interstitial, which the filled callback then stores.
 * isLoaded reports whether one is held, and showAd plays it and drops the reference, so a second
 * show needs a new load. The SDK's not-filled and opened callbacks become the base class's failure
 * and shown notifications.
 */
package us.telmemex.sdk.adapters;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.AdNetwork;

public final class AdColonyAdapter extends AdNetworkAdapter {
    private final AdColonyInterstitialListener listener;
    /**
     * Set only by onRequestFilled and cleared by showAd; null means nothing is ready to play.
     */
    private AdColonyInterstitial interstitial;

    public AdColonyAdapter() {
        listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(final AdColonyInterstitial adColonyInterstitial) {
                interstitial = adColonyInterstitial;
            }

            @Override
            public void onRequestNotFilled(final AdColonyZone zone) {
                notifyFailed();
            }

            @Override
            public void onOpened(final AdColonyInterstitial ad) {
                notifyShown();
            }
        };
    }

    @Override
    public final void loadAd(final Activity activity) {
        AdColony.configure(activity, config.adcolonyAppId, config.adcolonyAppZone);
        AdColony.requestInterstitial(config.adcolonyAppZone, listener);
    }

    @Override
    public final void showAd(final Activity activity) {
        interstitial.show();
        interstitial = null;
    }

    @Override
    public final boolean isLoaded() {
        return interstitial != null;
    }

    @Override
    public final boolean isConfigured(final AdConfig generalConfig) {
        return generalConfig.adcolonyAppId != null && generalConfig.adcolonyAppZone != null;
    }

    @Override
    public final AdNetwork getNetwork() {
        return AdNetwork.ADCOLONY;
    }

    /**
     * Returns false instead of the base default of true, the only adapter here that overrides it.
     */
    @Override
    public final boolean isPreloadable() {
        return false;
    }
}
