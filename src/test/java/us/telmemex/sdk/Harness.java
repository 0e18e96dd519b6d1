/*
 * JUnit rule that gives each test a Robolectric application context, a set-up Activity and a
 * BackendServer on a port chosen at start. It also provides factories that build the SDK's parts
 * against that server, wired the way Telmemex joins them. Requests run on executors in real time,
 * while the main looper moves only when idled. For this reason run sleeps and idles in matching 50
 * ms steps, and waitFor checks its condition between those steps. taken filters the server's
 * recorded requests by path.
 */
package us.telmemex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;
import us.telmemex.sdk.activity.ActivityHolder;
import us.telmemex.sdk.activity.display.AdShowController;
import us.telmemex.sdk.activity.display.BannerLoader;
import us.telmemex.sdk.adapters.AdNetworkAdapter;
import us.telmemex.sdk.api.AesEncryptor;
import us.telmemex.sdk.api.ApiClient;
import us.telmemex.sdk.api.http.CertificateUtils;
import us.telmemex.sdk.api.http.HttpClient;
import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.network.ConnectivityMonitor;
import us.telmemex.sdk.storage.EventStorage;
import us.telmemex.sdk.storage.EventUploader;

/**
 * The backend stand-in in-process on a free port, the SDK's parts pointed at it as Telmemex joins
 * them, and time: real time for the executor's requests, the paused main looper for the timers.
 */
final class Harness extends ExternalResource {
    /**
     * Read once when the class loads, through paths relative to the working directory. A missing
     * file throws from read and fails class initialization.
     */
    static final String CERTIFICATE = read("stubs/backend/server.pem");
    /**
     * trim drops surrounding whitespace such as a trailing newline, which the example app trims
     * too.
     */
    static final String KEY = read("stubs/backend/aes.key").trim();

    Context context;
    Activity activity;
    BackendServer backend;
    String url;

    @Override
    protected void before() throws Exception {
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the server pick a free port. The URL is built from the port it reports, so
        // tests never depend on a fixed one.
        backend = new BackendServer(0);
        url = "https://localhost:" + backend.port();
    }

    @Override
    protected void after() {
        // Stopped after every test, so each test starts with no recorded requests.
        backend.stop();
    }

    Telmemex sdk(String serverUrl) {
        return new Telmemex(context, "example", serverUrl, CERTIFICATE, KEY);
    }

    ApiClient api(String serverUrl, String appId) {
        // Differs from the client Telmemex builds: a 5000 ms timeout, one try, no retry delay, and
        // a verifier fixed to "localhost". A failed post therefore shows up as exactly one
        // request.
        HttpClient http = new HttpClient(5000, 1, 0, CertificateUtils.createSslContext(CERTIFICATE),
                new CertificateUtils().createHostnameVerifier("localhost"));
        return new ApiClient(appId, serverUrl, Telmemex.SDK_VERSION, http, new AesEncryptor(KEY),
                new ConnectivityMonitor(context));
    }

    EventUploader uploader(String serverUrl, File file) {
        // Every call builds a new executor and ConnectivityMonitor. Only the file is shared
        // between uploaders made this way.
        return new EventUploader(api(serverUrl, "example"), Executors.newSingleThreadExecutor(),
                new EventStorage(file), new ConnectivityMonitor(context));
    }

    AdShowController.AdManager manager(File eventFile, AdNetworkAdapter... candidates) {
        ActivityHolder holder = new ActivityHolder();
        // The activity is set up front, since preloading needs a held activity.
        holder.setActivity(activity);
        return new AdShowController.AdManager(
                new BannerLoader(Telmemex.LOAD_TIMEOUT_MS, Telmemex.LOAD_POLL_MS),
                new AdShowController(Telmemex.SHOW_TIMEOUT_MS),
                uploader(url, eventFile), new ConnectivityMonitor(context), holder, List.of(candidates));
    }

    /** The bodies of the requests that the backend took on this path. */
    List<String> taken(String path) {
        List<String> bodies = new ArrayList<>();
        for (BackendServer.Request request : backend.requests()) {
            if (request.path().equals(path)) {
                bodies.add(request.body());
            }
        }
        return bodies;
    }

    static AdConfig config(String chartboost, String adcolony, String applovin, String vungle,
                           String unityAds, String startApp) {
        // Takes one value per network and fills both fields of the networks that have two. For
        // example, config(null, "app", null, null, null, null) sets adcolonyAppId and
        // adcolonyAppZone to "app" and leaves every other field null.
        return new AdConfig(chartboost, chartboost, adcolony, adcolony, applovin, vungle, unityAds,
                startApp);
    }

    void setOnline(boolean online) {
        // Online installs a connected Wi-Fi NetworkInfo. Offline sets the active network to null.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets ms pass, in real time and on the main looper. */
    static void run(long ms) throws InterruptedException {
        // Steps are 50 ms long, so a duration that isn't a multiple of 50 is rounded up. For
        // example, run(120) steps at 0, 50 and 100, which is 150 ms in all.
        for (long passed = 0; passed < ms; passed += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs until the condition holds, 15 s at the most. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 300 steps of 50 ms give 15 s. The condition is checked before each step, so one that
        // already holds returns at once. No check follows the last step.
        for (int step = 0; step < 300; step++) {
            if (condition.getAsBoolean()) {
                return;
            }
            run(50);
        }
        fail("timed out waiting for " + what);
    }

    static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
