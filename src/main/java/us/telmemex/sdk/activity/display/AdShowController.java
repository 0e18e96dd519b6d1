/*
 * Shows ready ads and chooses which adapter to load next. AdManager picks a random ready adapter
 * and hands it to AdShowController.show, then starts another load through BannerLoader when none
 * is running and the device is connected. The controller arms a timeout message on the main
 * looper. An onAdShown callback cancels that timeout and reports a SHOW_AD event, while the
 * timeout reports UNFILLED instead. Load failures gather in a set that steers loadNext toward
 * adapters not yet tried, and a successful load clears it.
 */
package us.telmemex.sdk.activity.display;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import us.telmemex.sdk.activity.ActivityHolder;
import us.telmemex.sdk.network.ConnectivityMonitor;
import us.telmemex.sdk.storage.EventUploader;
import us.telmemex.sdk.adapters.AdNetworkAdapter;
import us.telmemex.sdk.adapters.AdShownListener;
import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.AdEvent;
import us.telmemex.sdk.model.EventType;
import us.telmemex.sdk.thread.SafeHandlerCallback;

public final class AdShowController implements Handler.Callback, AdShownListener {
    private final int timeoutMs;
    private final Handler handler;
    private AdManager manager;
    /**
     * The ad most recently passed to show; a timeout message only counts when it still carries
     * this adapter.
     */
    private AdNetworkAdapter currentAd;

    public AdShowController(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        // The handler runs on the main looper, so handleMessage, and through it manager.onTimeout,
        // runs on the main thread; callbacks reach this class through SafeHandlerCallback.
        this.handler = new Handler(Looper.getMainLooper(), new SafeHandlerCallback(this));
    }

    public void show(Activity activity, AdNetworkAdapter ad, AdManager manager) {
        this.manager = manager;
        this.currentAd = ad;
        // Drops any timeout left from an earlier show so only the newest ad can time out; this
        // handler only ever sends the timeout message, so clearing everything clears just that.
        handler.removeCallbacksAndMessages(null);

        // Registers this controller so the adapter's shown callback reaches onAdShown.
        ad.setShownListener(this);
        Message message = handler.obtainMessage(1, ad);
        // The timeout is armed before showAd, so a shown callback fired during showAd still finds
        // it and cancels it; in the reverse order it would fire later and report unfilled.
        handler.sendMessageDelayed(message, timeoutMs);
        ad.showAd(activity);
    }

    @Override
    public void onAdShown(AdNetworkAdapter ad) {
        // Cancels the pending timeout so the same show is not also reported as unfilled.
        handler.removeCallbacksAndMessages(null);
        manager.sendShowEvent(ad);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AdNetworkAdapter expectedAd = (AdNetworkAdapter) msg.obj;
                // A timeout for an ad that a newer show has replaced is ignored, but the message
                // still counts as handled.
                if (expectedAd.equals(currentAd)) {
                    manager.onTimeout();
                }
                return true;
        }

        // Other message codes are not handled here.
        return false;
    }

    /**
     * Owns the candidate adapters and decides what to show and what to load; it listens to
     * BannerLoader and drives both the loader and the controller.
     */
    public static class AdManager implements BannerLoader.LoadListener {
        /**
         * Adapters whose load failed since the last successful load or reset; loadNext skips them.
         */
        private final Set<AdNetworkAdapter> failedAds = new HashSet<>();
        /**
         * candidates is the full adapter list from the constructor; configuredAds is the subset
         * accepted by the latest updateCandidates and is empty until then, so nothing loads or
         * shows before that call.
         */
        private final List<AdNetworkAdapter> candidates, configuredAds = new ArrayList<>();
        private final BannerLoader loader;
        private final AdShowController controller;
        private final ConnectivityMonitor connectionChecker;
        private final EventUploader eventReporter;
        private final ActivityHolder activityHolder;
        private final Random random = new Random();

        public AdManager(BannerLoader loader, AdShowController controller,
                         EventUploader eventReporter,
                         ConnectivityMonitor connectionChecker,
                         ActivityHolder activityHolder,
                         List<AdNetworkAdapter> candidates) {

            this.loader = loader;
            this.controller = controller;
            this.connectionChecker = connectionChecker;
            this.eventReporter = eventReporter;
            this.activityHolder = activityHolder;
            this.candidates = candidates;
        }

        /**
         * Rebuilds configuredAds from the candidates that accept this config. Only those get
         * setConfig.
         */
        public void updateCandidates(AdConfig config) {
            configuredAds.clear();

            for (AdNetworkAdapter ad : candidates) {
                if (ad.isConfigured(config)) {
                    ad.setConfig(config);
                    configuredAds.add(ad);
                }
            }
        }

        public void preload() {
            // Returns early when an ad is already showable or a load is running, because
            // BannerLoader.load throws IllegalStateException if called during another load.
            if (hasReadyAd() || loader.isLoading()) {
                return;
            }

            // Offline, no load is started.
            if (!connectionChecker.isConnected()) {
                return;
            }

            loadNext();
        }

        public void showAd() {
            // Throws IllegalStateException when no activity is held, before anything is shown or
            // reported.
            Activity activity = requireActivity();
            AdNetworkAdapter ad = pickReadyAd();
            if (ad == null) {
                // Having no ready ad counts as unfilled, which is reported only while connected.
                sendUnfilledEvent();
            } else {
                controller.show(activity, ad, this);
            }

            // After each show attempt another ad is loaded to refill; the isLoading check avoids
            // the exception BannerLoader.load throws during a running load.
            if (!loader.isLoading() && connectionChecker.isConnected()) {
                loadNext();
            }
        }

        public boolean hasReadyAd() {
            return pickReadyAd() != null;
        }

        @Override
        public void onLoaded() {
            // A success resets failures so every configured ad can be tried again.
            failedAds.clear();
        }

        @Override
        public void onLoadFailed(AdNetworkAdapter failedAd) {
            failedAds.add(failedAd);

            // Tries another ad until every configured ad has failed once, then clears the set.
            // Example: with 3 configured ads, after 2 failures 2 < 3 so the third is tried; after its
            // failure 3 is not < 3 and the set is cleared.
            if (failedAds.size() < configuredAds.size() && connectionChecker.isConnected()) {
                loadNext();
            } else {
                failedAds.clear();
            }
        }

        /**
         * Called by the controller when the adapter reports it was shown; queues a SHOW_AD event
         * tagged with that adapter's network.
         */
        public void sendShowEvent(AdNetworkAdapter ad) {
            AdEvent event = new AdEvent(EventType.SHOW_AD, ad.getNetwork());
            eventReporter.enqueue(event);
        }

        /**
         * Called by the controller when the timeout fires before the shown ad reported back.
         */
        public void onTimeout() {
            sendUnfilledEvent();
        }

        private void loadNext() {
            // Load candidates are the configured ads minus failed ones minus those already ready.
            // Example: 4 configured, 1 failed and 1 ready leave 2, and one of them is chosen with
            // equal chance.
            List<AdNetworkAdapter> availableAds = new ArrayList<>(configuredAds);
            availableAds.removeAll(failedAds);
            availableAds.removeAll(getReadyAds());

            // When every configured ad is failed or ready, nothing is loaded.
            if (!availableAds.isEmpty()) {
                int index = random.nextInt(availableAds.size());
                AdNetworkAdapter nextAd = availableAds.get(index);
                // This can throw IllegalStateException from preload or onLoadFailed when no
                // activity is held.
                Activity activity = requireActivity();
                loader.load(activity, nextAd, this);
            }
        }

        private void sendUnfilledEvent() {
            // Unfilled events are queued only while connected; misses that happen offline are not
            // recorded.
            if (connectionChecker.isConnected()) {
                AdEvent event = new AdEvent(EventType.UNFILLED);
                eventReporter.enqueue(event);
            }
        }

        private Activity requireActivity() {
            Activity activity = activityHolder.getActivity();
            if (activity == null) {
                throw new IllegalStateException("no activity");
            }
            return activity;
        }

        private AdNetworkAdapter pickReadyAd() {
            List<AdNetworkAdapter> ads = getReadyAds();

            // offline only ads that were fully preloaded can be shown
            if (!connectionChecker.isConnected()) {
                List<AdNetworkAdapter> preloadables = new ArrayList<>();
                for (AdNetworkAdapter ad : ads) {
                    if (ad.isPreloadable()) {
                        preloadables.add(ad);
                    }
                }
                ads = preloadables;
            }

            // Picks uniformly at random among the showable ads; returns null when there are none.
            return ads.isEmpty() ? null : ads.get(random.nextInt(ads.size()));
        }

        private List<AdNetworkAdapter> getReadyAds() {
            List<AdNetworkAdapter> readyAds = new ArrayList<>();
            // Readiness is asked of each adapter on every call, not cached.
            for (AdNetworkAdapter ad : configuredAds) {
                if (ad.isReadyToShow()) {
                    readyAds.add(ad);
                }
            }

            return readyAds;
        }
    }
}
