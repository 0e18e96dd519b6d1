/*
 * Builds the SDK's object graph once and drives it from the host's lifecycle. The constructor
 * creates one HttpClient and ApiClient, one PrefsStore, one single-thread executor and one events
 * file, and passes them to the event uploader, the config loader and the device-report scheduler.
 * It then builds the ad manager over six network adapters. start records the current activity and
 * subscribes to connectivity changes. It then calls resume, which also runs on every connectivity
 * change. resume loads the config; when data arrives it refreshes the ad candidates and preloads.
 * It then starts the device report and flushes stored events.
 */
package us.telmemex.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import us.telmemex.sdk.activity.ActivityHolder;
import us.telmemex.sdk.activity.display.AdShowController;
import us.telmemex.sdk.activity.display.BannerLoader;
import us.telmemex.sdk.adapters.AdColonyAdapter;
import us.telmemex.sdk.adapters.AdNetworkAdapter;
import us.telmemex.sdk.adapters.AppLovinAdapter;
import us.telmemex.sdk.adapters.ChartboostAdapter;
import us.telmemex.sdk.adapters.StartAppAdapter;
import us.telmemex.sdk.adapters.UnityAdsAdapter;
import us.telmemex.sdk.adapters.VungleAdapter;
import us.telmemex.sdk.api.AesEncryptor;
import us.telmemex.sdk.api.ApiClient;
import us.telmemex.sdk.api.http.CertificateUtils;
import us.telmemex.sdk.api.http.HttpClient;
import us.telmemex.sdk.device.DeviceInfoScheduler;
import us.telmemex.sdk.loader.DataLoader;
import us.telmemex.sdk.model.TimedContext;
import us.telmemex.sdk.network.ConnectivityMonitor;
import us.telmemex.sdk.storage.EventStorage;
import us.telmemex.sdk.storage.EventUploader;

/**
 * The SDK's start: creates its parts and joins them. An app calls start from each Activity's
 * onResume, and showAd when it wants an ad shown.
 */
public final class Telmemex {
    public static final String SDK_VERSION = "1.0";

    /**
     * Package-visible so the tests' Harness builds its AdManager with the same timings.
     * AdManagerTest steps the main looper just below and just past 10000 ms for a show and 30000
     * ms for a load.
     */
    static final int SHOW_TIMEOUT_MS = 10000;
    static final int LOAD_TIMEOUT_MS = 30000;
    /**
     * The loader polls readiness this often. This is why the tests run for 600 ms, one full poll,
     * before they treat a loaded ad as ready.
     */
    static final int LOAD_POLL_MS = 500;
    /**
     * 5 * 60 * 1000 = 300000 ms. JobsTest expects a cached config younger than this to skip
     * /config, and one 301 s old to be fetched again.
     */
    private static final int CONFIG_FRESH_MS = 5 * 60 * 1000;
    private static final int HTTP_TIMEOUT_MS = 30000;
    /**
     * JobsTest sees a failing device send reach the server this many times. Harness's own client
     * uses a single try.
     */
    private static final int HTTP_TRIES = 5;
    private static final int HTTP_RETRY_DELAY_MS = 500;

    private final ActivityHolder activityHolder = new ActivityHolder();
    private final ConnectivityMonitor connectivity;
    private final DataLoader dataLoader;
    private final DeviceInfoScheduler deviceInfoScheduler;
    private final EventUploader eventUploader;
    private final AdShowController.AdManager adManager;

    public Telmemex(Context context, String appId, String serverUrl, String serverCertificate,
                    String encryptionKey) {
        connectivity = new ConnectivityMonitor(context);
        HttpClient httpClient = new HttpClient(HTTP_TIMEOUT_MS, HTTP_TRIES, HTTP_RETRY_DELAY_MS,
                CertificateUtils.createSslContext(serverCertificate),
                new CertificateUtils().createHostnameVerifier(Uri.parse(serverUrl).getHost()));
        ApiClient apiClient = new ApiClient(appId, serverUrl, SDK_VERSION, httpClient,
                new AesEncryptor(encryptionKey), connectivity);
        PrefsStore prefs = new PrefsStore(context);
        // The uploader, loader and scheduler share this one executor. Work they submit to it runs
        // one task at a time, in submission order.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // JobsTest seeds stored events through this same file name under the app's files
        // directory.
        EventStorage storage = new EventStorage(new File(context.getFilesDir(), "telmemex-events"));

        eventUploader = new EventUploader(apiClient, executor, storage, connectivity);
        dataLoader = new DataLoader(apiClient, prefs, executor, connectivity, CONFIG_FRESH_MS);
        deviceInfoScheduler = new DeviceInfoScheduler(apiClient, prefs, executor, activityHolder,
                connectivity);
        adManager = new AdShowController.AdManager(
                new BannerLoader(LOAD_TIMEOUT_MS, LOAD_POLL_MS),
                new AdShowController(SHOW_TIMEOUT_MS),
                eventUploader, connectivity, activityHolder,
                Arrays.<AdNetworkAdapter>asList(new ChartboostAdapter(), new AdColonyAdapter(),
                        new AppLovinAdapter(), new VungleAdapter(), new UnityAdsAdapter(),
                        new StartAppAdapter()));
    }

    public void start(Activity activity) {
        // The activity is set before the listener is added and before resume, so a preload
        // triggered by either one finds an activity.
        activityHolder.setActivity(activity);
        // Registered once an activity is held, since preloading needs one. A second add is a no-op.
        connectivity.addListener(reconnectListener);
        resume();
    }

    public void showAd() {
        adManager.showAd();
    }

    public boolean hasReadyAd() {
        return adManager.hasReadyAd();
    }

    /**
     * A single instance is kept in a field, so every start passes the same listener object to
     * addListener.
     */
    private final ConnectivityMonitor.Listener reconnectListener = new ConnectivityMonitor.Listener() {
        @Override
        public void onConnectivityChanged() {
            resume();
        }
    };

    private void resume() {
        // This callback is where new credentials reach the ad manager. Candidates are replaced
        // before preload, so the preload chooses from the config just delivered.
        dataLoader.load(new DataLoader.Listener() {
            @Override
            public void onData(TimedContext timed) {
                adManager.updateCandidates(timed.config);
                adManager.preload();
            }
        });
        // This runs on every start and every connectivity change. JobsTest expects the report to
        // be sent only until one send succeeds.
        deviceInfoScheduler.start();
        // Stored events are flushed on each resume. After a reconnect, events kept while offline
        // are posted this way.
        eventUploader.flush();
    }
}
