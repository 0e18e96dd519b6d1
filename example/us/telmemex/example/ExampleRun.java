package us.telmemex.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example app under Robolectric against a running backend (see the README): waits for an
 * ad, clicks "Show ad", and lets the SHOW_AD event go out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static final int STEP_MS = 100;

    @Test
    public void run() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        System.out.println("example: started, waiting for an ad");

        for (int step = 0; step < 300 && !activity.sdk.hasReadyAd(); step++) {
            runFor(STEP_MS);
        }
        assertTrue("no ad became ready: is the backend running?", activity.sdk.hasReadyAd());
        System.out.println("example: an ad is ready, clicking \"" + activity.showButton.getText() + "\"");

        activity.showButton.performClick();
        for (int step = 0; step < 30; step++) {
            runFor(STEP_MS);
        }
        System.out.println("example: done; the backend's output shows the config request, the device"
                + " report and the SHOW_AD event");
    }

    /** Lets real time pass for the executor's requests, and the main looper run as far. */
    private static void runFor(int ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
