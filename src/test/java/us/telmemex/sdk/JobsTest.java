/*
 * End-to-end tests of Telmemex as built by Harness.sdk against the in-process backend. Each test
 * calls start with the Harness activity, then waits for hasReadyAd or for requests on /config,
 * /device and /event. Several tests build more than one Telmemex over the same app context. The
 * saved config, the device-report flag and the events file therefore carry over between instances
 * within a test, and the caching and send-once checks depend on that.
 */
package us.telmemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static us.telmemex.sdk.Harness.run;
import static us.telmemex.sdk.Harness.waitFor;

import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.telmemex.sdk.model.AdEvent;
import us.telmemex.sdk.model.AdNetwork;
import us.telmemex.sdk.model.EventType;
import us.telmemex.sdk.model.TimedContext;
import us.telmemex.sdk.storage.EventStorage;

/** The SDK's jobs through Telmemex, against the backend stand-in and the ad-network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    @Rule
    public final Harness h = new Harness();

    @Test
    public void startFetchesTheConfigAndLoadsAnAd() throws Exception {
        Telmemex sdk = h.sdk(h.url);
        sdk.start(h.activity);

        waitFor("a ready ad", sdk::hasReadyAd);
        // The first recorded request is expected to carry the app id passed to Telmemex and
        // SDK_VERSION.
        assertEquals("example", h.backend.requests().get(0).appId());
        assertEquals(Telmemex.SDK_VERSION, h.backend.requests().get(0).sdkVersion());
        assertEquals(1, h.taken("/config").size());
    }

    @Test
    public void freshCachedConfigIsUsedAndStaleOneFetchedAgain() throws Exception {
        PrefsStore prefs = new PrefsStore(h.context);
        // Saved with the current time, so the config is fresh and no /config request may follow.
        prefs.saveConfiguration(new TimedContext(
                Harness.config(null, null, null, null, null, "cached"), new Date()));
        Telmemex fresh = h.sdk(h.url);
        fresh.start(h.activity);
        waitFor("an ad from the cached config", fresh::hasReadyAd);
        assertEquals(0, h.taken("/config").size());

        prefs.saveConfiguration(new TimedContext(Harness.config(null, null, null, null, null, "stale"),
                new Date(System.currentTimeMillis() - 5 * 60 * 1000 - 1000)));
        h.sdk(h.url).start(h.activity);
        waitFor("a config request", () -> h.taken("/config").size() == 1);
        // The stale config had chartboostAppId null, so a non-null value shows the fetched config
        // replaced it in prefs.
        waitFor("the fetched config cached", () ->
                prefs.loadConfiguration().config.chartboostAppId != null);
    }

    @Test
    public void deviceReportIsSentOnceAndRetriedAfterAFailure() throws Exception {
        // A server path that answers 404: the send fails after HttpClient's five tries.
        h.sdk(h.url + "/missing").start(h.activity);
        waitFor("five failed sends", () -> h.taken("/missing/device").size() == 5);
        // Waits past the fifth try to confirm no sixth send follows.
        run(600);
        assertEquals(5, h.taken("/missing/device").size());

        // The flag was never set by the failed attempt, so this instance sends the report again
        // and it succeeds.
        h.sdk(h.url).start(h.activity);
        waitFor("the device report", () -> h.taken("/device").size() == 1);
        JSONObject device = new JSONObject(h.taken("/device").get(0));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, device.getInt("sdkInt"));

        // A third instance over the same prefs must not send again once the flag is set. The extra
        // 500 ms gives a second send time to show up.
        Telmemex again = h.sdk(h.url);
        again.start(h.activity);
        waitFor("a ready ad", again::hasReadyAd);
        run(500);
        assertEquals(1, h.taken("/device").size());
    }

    @Test
    public void showReportsShowAdAndRefillsOrUnfilledWhenNothingIsReady() throws Exception {
        Telmemex sdk = h.sdk(h.url);
        sdk.start(h.activity);
        // Called before any config or load has finished, so nothing is ready and the show is
        // reported as UNFILLED.
        sdk.showAd();
        waitFor("an unfilled event", () -> h.taken("/event").size() == 1);
        assertEquals("UNFILLED", new JSONArray(h.taken("/event").get(0)).getJSONObject(0)
                .getString("eventType"));

        waitFor("a ready ad", sdk::hasReadyAd);
        run(600); // the loader's readiness poll ends the load
        sdk.showAd();
        // The show consumes the ready ad at once, before the event goes out and a refill loads.
        assertFalse(sdk.hasReadyAd());
        waitFor("the show event", () -> h.taken("/event").size() == 2);
        JSONObject shown = new JSONArray(h.taken("/event").get(1)).getJSONObject(0);
        assertEquals("SHOW_AD", shown.getString("eventType"));
        AdNetwork.fromName(shown.getString("adType"));
        waitFor("a refill", sdk::hasReadyAd);
    }

    @Test
    public void regainedConnectionFlushesEventsAndFetchesTheConfig() throws Exception {
        // The same file name Telmemex uses, so the event seeded here is the one the SDK flushes.
        File file = new File(h.context.getFilesDir(), "telmemex-events");
        new EventStorage(file).addEvents(List.of(new AdEvent(EventType.UNFILLED)));
        h.setOnline(false);
        h.sdk(h.url).start(h.activity);
        run(300);
        // While offline, start makes no request at all: no config, device report or event post.
        assertTrue(h.backend.requests().isEmpty());

        h.setOnline(true);
        // The test expects this broadcast to reach the SDK's ConnectivityMonitor, which calls
        // resume through reconnectListener and flushes events, fetches the config and sends the
        // device report.
        h.context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor("the stored event", () -> h.taken("/event").size() == 1);
        waitFor("the stored event removed", () -> {
            try {
                return new EventStorage(file).getEvents().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        waitFor("the config", () -> h.taken("/config").size() == 1);
        waitFor("the device report", () -> h.taken("/device").size() == 1);
    }
}
