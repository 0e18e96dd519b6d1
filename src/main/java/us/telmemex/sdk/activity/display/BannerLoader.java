/*
 * Loads one ad adapter at a time on the main looper. load records the pending adapter, arms a
 * timeout (what 1) and starts polling isReadyToShow every retryDelayMs (what 2). Whichever comes
 * first of ready, failure callback or timeout clears the pending state and all messages, then
 * calls the listener once with onLoaded or onLoadFailed.
 */
package us.telmemex.sdk.activity.display;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import us.telmemex.sdk.adapters.AdFailedListener;
import us.telmemex.sdk.adapters.AdNetworkAdapter;
import us.telmemex.sdk.thread.SafeHandlerCallback;

public final class BannerLoader implements Handler.Callback, AdFailedListener {
    /**
     * Both delays are in milliseconds, as passed to sendMessageDelayed.
     */
    private final int timeoutMs,retryDelayMs;
    private final Handler handler;
    private LoadListener listener;
    /**
     * Non-null exactly while a load is running; isLoading depends on it.
     */
    private AdNetworkAdapter pendingAd;

    public BannerLoader(int timeoutMs, int retryDelayMs) {
        this.timeoutMs = timeoutMs;
        this.retryDelayMs = retryDelayMs;
        this.handler = new Handler(Looper.getMainLooper(), new SafeHandlerCallback(this));
    }

    public void load(Activity activity, AdNetworkAdapter ad, LoadListener listener) {
        if (isLoading()) throw new IllegalStateException("another banner already loading");

        this.listener = listener;
        // pendingAd, the timeout and the first poll are set before initialize so that a failure
        // reported during initialize is recognized by onAdFailed and cancels them.
        pendingAd = ad;
        // Clears stale timeout and poll messages from a previous load.
        handler.removeCallbacksAndMessages(null);

        Message message = handler.obtainMessage(1, ad);
        handler.sendMessageDelayed(message, timeoutMs);
        scheduleRetry(ad);

        ad.setFailedListener(this);
        ad.initialize(activity);
    }

    public boolean isLoading() {
        return pendingAd != null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AdNetworkAdapter expectedAd = (AdNetworkAdapter) msg.obj;
                if (expectedAd.equals(pendingAd)) {
                    cancelLoad();
                    listener.onLoadFailed(expectedAd);
                }
                return true;

            case 2:
                AdNetworkAdapter ad = (AdNetworkAdapter) msg.obj;

                // An ad that is not ready is polled again after retryDelayMs, until a timeout,
                // failure or readiness clears all messages.
                if (ad.isReadyToShow()) {
                    // A ready result only completes the load when it belongs to the pending ad.
                    if (ad.equals(pendingAd)) {
                        cancelLoad();
                        listener.onLoaded();
                    }
                } else {
                    scheduleRetry(ad);
                }

                return true;
        }

        return false;
    }

    // polls the ad until it reports it is ready to show
    private void scheduleRetry(AdNetworkAdapter ad) {
        Message message = handler.obtainMessage(2, ad);
        handler.sendMessageDelayed(message, retryDelayMs);
    }

    private void cancelLoad() {
        pendingAd = null;
        // Clearing every message stops both the timeout and the poll chain. pendingAd is cleared
        // before the listener runs, so the listener's own call to load passes the isLoading check.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAdFailed(AdNetworkAdapter failedAd) {
        // Failures from adapters other than the pending one are ignored.
        if (failedAd.equals(pendingAd)) {
            cancelLoad();
            listener.onLoadFailed(failedAd);
        }
    }

    public interface LoadListener {
        void onLoaded();
        void onLoadFailed(AdNetworkAdapter failedAd);
    }
}
