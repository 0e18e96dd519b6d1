/*
 * Wraps Vungle video ads. loadAd takes the VunglePub singleton, initialises it with the configured
 * app id and registers the listener. showAd then plays an ad, and isLoaded asks whether one is
 * playable. An ad start is reported as shown and an unavailable ad as failed; other events are
 * ignored.
 */
package us.telmemex.sdk.adapters;

import android.app.Activity;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.AdNetwork;

public final class VungleAdapter extends AdNetworkAdapter {
    private final EventListener listener;
    /**
     * Set by loadAd; showAd and isLoaded read it, so they need loadAd to have run first.
     */
    private VunglePub vunglePub;

    public VungleAdapter() {
        listener = new EventListener() {
            @Override
            public void onAdStart() {
                notifyShown();
            }

            @Override
            public void onAdEnd(final boolean wasSuccessfulView, final boolean wasCallToActionClicked) {
            }

            @Override
            public void onAdPlayableChanged(final boolean isAdPlayable) {
            }

            @Override
            public void onVideoView(final boolean isCompletedView, final int watchedMillis,
                                    final int videoDurationMillis) {
            }

            @Override
            public void onAdUnavailable(final String reason) {
                notifyFailed();
            }
        };
    }

    @Override
    public final void loadAd(final Activity activity) {
        vunglePub = VunglePub.getInstance();
        vunglePub.init(activity, config.vungleAppId);
        // Each loadAd call passes the same listener object to addEventListeners.
        vunglePub.addEventListeners(listener);
    }

    @Override
    public final void showAd(final Activity activity) {
        vunglePub.playAd();
    }

    @Override
    public final boolean isLoaded() {
        return vunglePub.isAdPlayable();
    }

    @Override
    public final boolean isConfigured(final AdConfig generalConfig) {
        return generalConfig.vungleAppId != null;
    }

    @Override
    public final AdNetwork getNetwork() {
        return AdNetwork.VUNGLE;
    }
}
