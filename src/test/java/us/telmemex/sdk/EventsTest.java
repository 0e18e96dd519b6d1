/*
 * Checks EventStorage and EventUploader together against the in-process backend. An event enqueued
 * offline lands in the file with no request made. A flush to a failing path leaves it stored, and
 * a flush to the right URL posts it and empties the file. Each uploader is built fresh over the
 * same file, so state passes between steps only through that file. A second test checks that
 * stored events survive a new EventStorage and that junk lines are skipped.
 */
package us.telmemex.sdk;

import static org.junit.Assert.assertEquals;
import static us.telmemex.sdk.Harness.waitFor;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.telmemex.sdk.model.AdEvent;
import us.telmemex.sdk.model.AdNetwork;
import us.telmemex.sdk.model.EventType;
import us.telmemex.sdk.storage.EventStorage;

/** Events kept in the file while offline or when a post fails, and flushed later. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Rule
    public final Harness h = new Harness();
    private File file;

    @Before
    public void setUp() {
        file = new File(h.context.getFilesDir(), "events");
    }

    @Test
    public void offlineEventIsStoredKeptOnFailureAndFlushedLater() throws Exception {
        h.setOnline(false);
        h.uploader(h.url, file).enqueue(new AdEvent(EventType.SHOW_AD, AdNetwork.VUNGLE));
        waitFor("the stored event", () -> stored() == 1);
        assertEquals(0, h.backend.requests().size());

        h.setOnline(true);
        // The "/missing" prefix sends the post to a path the backend fails. The event must stay
        // stored.
        h.uploader(h.url + "/missing", file).flush();
        waitFor("the failed post", () -> h.taken("/missing/event").size() == 1);
        // Gives a removal after the failed post time to happen before the count is checked.
        Harness.run(300);
        assertEquals(1, stored());

        h.uploader(h.url, file).flush();
        waitFor("the flushed event", () -> h.taken("/event").size() == 1);
        waitFor("the flushed event removed", () -> stored() == 0);
        assertEquals("VUNGLE", new JSONArray(h.taken("/event").get(0)).getJSONObject(0)
                .getString("adType"));
    }

    @Test
    public void storageKeepsEventsAcrossInstancesAndSkipsBrokenLines() throws Exception {
        AdEvent event = new AdEvent(EventType.UNFILLED);
        new EventStorage(file).addEvents(List.of(event));
        // Opens in append mode, so the non-JSON line follows the valid one.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write("not json\n");
        }

        // Compared through List.equals, so the event read back must equal the one written.
        assertEquals(List.of(event), new EventStorage(file).getEvents());
    }

    private int stored() {
        try {
            // Uses a new EventStorage on each call, so the count reflects the file itself. Checked
            // exceptions are wrapped so the method fits a BooleanSupplier.
            return new EventStorage(file).getEvents().size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
