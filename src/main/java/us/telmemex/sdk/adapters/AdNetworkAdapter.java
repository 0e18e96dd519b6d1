/*
 * Base class for each ad network adapter: subclasses supply loading, showing and readiness checks
 * for one network, while this class holds the shared config and listeners. Callers must set the
 * config before initialize, because loadAd implementations read its fields. initialize starts a
 * load and marks the adapter initialized, and isReadyToShow needs both that flag and the
 * subclass's isLoaded. Failure and shown events from a network go through notifyFailed and
 * notifyShown.
 */
package us.telmemex.sdk.adapters;

import android.app.Activity;

import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.AdNetwork;
import us.telmemex.sdk.thread.MainThread;
import us.telmemex.sdk.thread.SafeRunnable;

public abstract class AdNetworkAdapter {

    protected AdConfig config;
    private AdFailedListener failedListener;
    private AdShownListener shownListener;

    private boolean initialized;

    public abstract AdNetwork getNetwork();

    public abstract void loadAd(final Activity activity);

    public abstract boolean isLoaded();

    public abstract boolean isConfigured(final AdConfig adConfig);

    public abstract void showAd(final Activity activity);

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean isPreloadable() {
        return true;
    }

    public final void initialize(final Activity activity) {
        loadAd(activity);
        initialized = true;
    }

    public final boolean isReadyToShow() {
        return initialized && isLoaded();
    }

    public final void setConfig(final AdConfig config) {
        this.config = config;
    }

    public final void setFailedListener(final AdFailedListener listener) {
        this.failedListener = listener;
    }

    public final void setShownListener(final AdShownListener listener) {
        this.shownListener = listener;
    }

    /**
     * Does nothing when no failure listener is set; otherwise the listener call is wrapped in a
     * SafeRunnable and handed to MainThread.runOnMainThread instead of being made directly.
     */
    protected final void notifyFailed() {
        if (failedListener == null) {
            return;
        }

        final AdNetworkAdapter adapter = this;
        MainThread.runOnMainThread(new SafeRunnable() {
            @Override
            public void perform() throws Exception {
                failedListener.onAdFailed(adapter);
            }
        });
    }

    protected final void notifyShown() {
        if (shownListener == null) {
            return;
        }

        final AdNetworkAdapter adapter = this;
        MainThread.runOnMainThread(new SafeRunnable() {
            @Override
            public void perform() throws Exception {
                shownListener.onAdShown(adapter);
            }
        });
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality is by runtime class only, so two instances of the same adapter type are equal
        // and hash alike, and a set holds at most one per network.
        return obj != null && getClass() == obj.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
