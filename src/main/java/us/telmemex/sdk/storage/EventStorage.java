/*
 * Keeps ad events across app restarts in a file holding one JSON object per line, mirrored by an
 * in-memory set. The file is read lazily on the first call to any public method. After that, every
 * add or remove rewrites the whole file from the set. All public methods are synchronized, so
 * upload and send tasks on executor threads do not interleave their reads and writes.
 */
package us.telmemex.sdk.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import us.telmemex.sdk.SdkComponents;
import us.telmemex.sdk.model.AdEvent;

/**
 * Хранит события, вызванные рекламой,
 * в файле. Между запусками приложения.
 */
public final class EventStorage {
    private final File file;
    /**
     * Duplicate events collapse according to AdEvent's equals and hashCode.
     */
    private final Set<AdEvent> events = new HashSet<AdEvent>();
    private boolean loaded;

    public EventStorage(File file) {
        this.file = file;
    }

    /**
     * Сохраняет событие в файле
     * @param newEvents события
     */
    public final synchronized void addEvents(List<AdEvent> newEvents)
        throws IOException {

        // Loading first merges the events already in the file; otherwise save would overwrite the
        // file with only the new events.
        load();
        events.addAll(newEvents);
        save();
    }

    /**
     * Загружает информацио о событии из файла
     * @return события
     */
    public final synchronized List<AdEvent> getEvents() throws IOException {
        load();
        // Returns a snapshot, so the caller can iterate while other threads add or remove events.
        return new ArrayList<AdEvent>(this.events);
    }

    /**
     * Удаляет события из файла
     */
    public final synchronized void
    removeEvents(List<AdEvent> eventsToRemove) throws IOException {

        load();
        events.removeAll(eventsToRemove);
        save();
    }

    /////////////////////////////////////////////////
    // Приватные методы
    /////////////////////////////////////////////////

    private void save() throws IOException {
        writeEvents(new ArrayList<AdEvent>(events), file);
    }

    private void load() throws IOException {
        if (!loaded) {
            // If readEvents throws, loaded stays false and the file is read again on the next
            // call.
            this.events.addAll(readEvents(file));
            loaded = true;
        }
    }

    private static void writeEvents(List<AdEvent> events, File file)
        throws IOException {

        // FileWriter truncates the file, so the loop must write every event that should survive.
        FileWriter fileWriter = new FileWriter(file);
        try {
            for (AdEvent ev : events) {
                try {
                    // An event whose toJson fails is left out of the file but stays in memory
                    // until the process ends.
                    fileWriter.write(ev.toJson(true).toString());
                    fileWriter.write("\n");
                } catch (JSONException t) {
                    // игнорируем
                }
            }
            // A failed write shows here at the latest, and reaches the caller.
            fileWriter.flush();
        } finally {
            SdkComponents.closeQuietly(fileWriter);
        }
    }

    private static List<AdEvent> readEvents(File file) throws IOException {
        if (!file.exists()) {
            // A missing file means no events yet.
            return Collections.emptyList();
        }

        BufferedReader reader = new BufferedReader(new FileReader(file));
        ArrayList<AdEvent> result = new ArrayList<AdEvent>();
        try {
            String line;
            do {
                line = reader.readLine();

                if (line != null) {
                    try {
                        // A line that fails to parse, such as a truncated last line, is skipped
                        // and is dropped at the next save.
                        result.add(AdEvent.fromJson(new JSONObject(line)));
                    } catch (Exception ex) {
                    }
                }
            } while (line != null);
        } finally {
            SdkComponents.closeQuietly(reader);
        }
        return result;
    }
}
