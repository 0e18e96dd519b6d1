/*
 * Wraps StartApp ads. loadAd initialises the SDK with the configured app id, creates a new
 * StartAppAd for the activity and loads it with the event listener. isLoaded asks that ad object
 * whether it is ready, and showAd displays it with the display listener. Of the listeners'
 * callbacks, only a failed receive and a display are forwarded, as failure and shown
 * notifications; the rest do nothing.
 */
package us.telmemex.sdk.adapters;

import android.app.Activity;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.AdNetwork;

public final class StartAppAdapter extends AdNetworkAdapter {
    private final AdEventListener eventListener;
    private final AdDisplayListener displayListener;
    /**
     * Replaced on every loadAd, so showAd and isLoaded act on the most recent load and need loadAd
     * to have run at least once.
     */
    private StartAppAd ad;

    public StartAppAdapter() {
        eventListener = new AdEventListener() {
            @Override
            public void onReceiveAd(final Ad ad) {
            }

            @Override
            public void onFailedToReceiveAd(final Ad ad) {
                notifyFailed();
            }
        };

        displayListener = new AdDisplayListener() {
            @Override
            public void adHidden(final Ad ad) {
            }

            @Override
            public void adDisplayed(final Ad ad) {
                notifyShown();
            }

            @Override
            public void adClicked(final Ad ad) {
            }

            @Override
            public void adNotDisplayed(final Ad ad) {
            }
        };
    }

    @Override
    public final void loadAd(final Activity activity) {
        StartAppSDK.init(activity, config.startAppAppId, false);
        ad = new StartAppAd(activity);
        ad.loadAd(eventListener);
    }

    @Override
    public final void showAd(final Activity activity) {
        ad.showAd(displayListener);
    }

    @Override
    public final boolean isLoaded() {
        return ad.isReady();
    }

    @Override
    public final boolean isConfigured(final AdConfig generalConfig) {
        return generalConfig.startAppAppId != null;
    }

    @Override
    public final AdNetwork getNetwork() {
        return AdNetwork.STARTAPP;
    }
}
