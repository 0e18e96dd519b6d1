/*
 * Tests AdManager as Harness.manager builds it, with Telmemex's load and show timings and an
 * uploader pointed at the in-process backend. Each test feeds configs through updateCandidates and
 * preload, then drives time. Harness.run and waitFor let real time pass for the uploader's
 * executor. idleFor moves only the main looper, which lets the tests land just before and just
 * after the 30 s load and 10 s show timeouts. Posted events are read back through
 * Harness.taken("/event").
 */
package us.telmemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.telmemex.sdk.Harness.config;
import static us.telmemex.sdk.Harness.run;
import static us.telmemex.sdk.Harness.waitFor;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.telmemex.sdk.activity.display.AdShowController.AdManager;
import us.telmemex.sdk.adapters.AdColonyAdapter;
import us.telmemex.sdk.adapters.AdNetworkAdapter;
import us.telmemex.sdk.adapters.StartAppAdapter;
import us.telmemex.sdk.adapters.VungleAdapter;
import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.AdNetwork;

/** Preload failover and timeouts, and what is shown offline, through AdManager as Telmemex joins it. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Rule
    public final Harness h = new Harness();
    private File events;

    @Before
    public void setUp() {
        events = new File(h.context.getFilesDir(), "events");
    }

    @Test
    public void failedLoadFailsOverToAnotherNetwork() throws Exception {
        VungleAdapter vungle = new VungleAdapter();
        StartAppAdapter startApp = new StartAppAdapter();
        AdManager manager = h.manager(events, vungle, startApp);
        // Only Vungle, with an empty credential, is configured for the first load.
        manager.updateCandidates(config(null, null, null, "", null, null));
        manager.preload();
        // A second config arrives right after preload, now with a credential for the second
        // candidate. The test expects the failed load to fail over to it, leaving the first
        // candidate not ready.
        manager.updateCandidates(config(null, null, null, "", null, "app"));

        waitFor("the failover load", startApp::isReadyToShow);
        assertFalse(vungle.isReadyToShow());
    }

    @Test
    public void loadThatNeverBecomesReadyTimesOutAndFailsOver() throws Exception {
        // With false, isLoaded never turns true, so this load can only end through the load
        // timeout.
        StuckAdapter stuck = new StuckAdapter(false);
        StartAppAdapter startApp = new StartAppAdapter();
        AdManager manager = h.manager(events, stuck, startApp);
        manager.updateCandidates(config(null, null, null, null, null, null));
        manager.preload();
        manager.updateCandidates(config(null, null, null, null, null, "app"));

        // 29000 ms of looper time is still under LOAD_TIMEOUT_MS (30000), so nothing may be ready
        // yet. The next 2000 ms crosses it at 31000 ms, and the failover load must follow.
        idleFor(29000);
        assertFalse(manager.hasReadyAd());
        idleFor(2000);
        waitFor("the failover load", startApp::isReadyToShow);
    }

    @Test
    public void showThatIsNeverReportedTimesOutAsUnfilled() throws Exception {
        AdManager manager = h.manager(events, new StuckAdapter(true));
        manager.updateCandidates(config(null, null, null, null, null, null));
        manager.preload();
        // 600 ms covers one 500 ms readiness poll, so the always-loaded adapter is ready before
        // showAd.
        run(600);
        manager.showAd();

        idleFor(9500);
        run(300); // 9.8 s in all
        assertTrue(h.taken("/event").isEmpty());
        // This 300 ms step takes the total to 10100 ms, past SHOW_TIMEOUT_MS, so exactly one
        // UNFILLED event must now be posted.
        idleFor(300);
        waitFor("the unfilled event", () -> h.taken("/event").size() == 1);
        assertEquals("UNFILLED", new JSONArray(h.taken("/event").get(0)).getJSONObject(0)
                .getString("eventType"));
    }

    @Test
    public void offlineAnAdThatIsNotPreloadableIsNotShown() throws Exception {
        AdColonyAdapter adColony = new AdColonyAdapter();
        AdManager manager = h.manager(events, adColony);
        manager.updateCandidates(config(null, "app", null, null, null, null));
        manager.preload();
        waitFor("a ready ad", adColony::isReadyToShow);
        // Lets the readiness poll end the load before connectivity is switched.
        run(600);

        h.setOnline(false);
        // Offline, the test expects the ready ad to be kept rather than shown. Once back online,
        // the same call consumes it.
        manager.showAd();
        assertTrue(adColony.isReadyToShow());

        h.setOnline(true);
        manager.showAd();
        assertFalse(adColony.isReadyToShow());
    }

    /**
     * Moves only looper time, with no sleep. The executor's network work gets no real time here,
     * which keeps the timeout steps exact.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** An ad that is either ready at once or never, and whose show is never reported. */
    private static final class StuckAdapter extends AdNetworkAdapter {
        private final boolean ready;

        StuckAdapter(boolean ready) {
            this.ready = ready;
        }

        /**
         * Reports a fixed existing network so that events it causes carry a valid adType.
         */
        @Override
        public AdNetwork getNetwork() {
            return AdNetwork.VUNGLE;
        }

        @Override
        public void loadAd(Activity activity) {
        }

        @Override
        public boolean isLoaded() {
            return ready;
        }

        @Override
        public boolean isConfigured(AdConfig adConfig) {
            // Counts as configured for any config, including the all-null one, so it stays a
            // candidate without credentials.
            return true;
        }

        @Override
        public void showAd(Activity activity) {
        }
    }
}
