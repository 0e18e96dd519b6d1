/*
 * Runs each network adapter through the same two rounds on one Robolectric activity. With
 * non-empty credentials it must load, report ready and fire its shown listener once. Then,
 * re-configured with empty strings on the same instance, it must drop readiness and fire its
 * failed listener once.
 */
package us.telmemex.sdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.telmemex.sdk.model.AdConfig;

/** Each network adapter loads, becomes ready and shows through its SDK; an empty credential fails. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachAdapterLoadsShowsAndReportsFailure() {
        AdConfig credentials = new AdConfig("cb", "sig", "ac", "zone", "al", "vu", "ua", "sa");
        AdConfig empty = new AdConfig("", "", "", "", "", "", "", "");
        AdNetworkAdapter[] adapters = {new ChartboostAdapter(), new AdColonyAdapter(),
                new AppLovinAdapter(), new VungleAdapter(), new UnityAdsAdapter(), new StartAppAdapter()};

        for (AdNetworkAdapter adapter : adapters) {
            List<AdNetworkAdapter> shown = new ArrayList<>();
            List<AdNetworkAdapter> failed = new ArrayList<>();
            adapter.setShownListener(shown::add);
            adapter.setFailedListener(failed::add);

            assertTrue(adapter.isConfigured(credentials));
            adapter.setConfig(credentials);
            adapter.initialize(activity);
            // The SDK stubs deliver their load results through Handler posts on the main looper,
            // so readiness only becomes visible after the looper is idled.
            idle();
            assertTrue(adapter + " ready", adapter.isReadyToShow());
            adapter.showAd(activity);
            idle();
            assertEquals(adapter + " shown", List.of(adapter), shown);

            // Reusing the same adapter checks that a fresh initialize clears the ready ad left by
            // the first round.
            adapter.setConfig(empty);
            adapter.initialize(activity);
            idle();
            assertFalse(adapter.isReadyToShow());
            assertEquals(adapter + " failed", List.of(adapter), failed);
        }
    }

    /**
     * idleFor advances the main looper's clock by 100 ms and runs the tasks due by then, which
     * covers the stubs' undelayed posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
