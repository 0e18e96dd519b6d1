/*
 * Sends events either one at a time on arrival or as a batch of everything stored in EventStorage.
 * Both paths run on the shared executor.
 */
package us.telmemex.sdk.storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import us.telmemex.sdk.api.ApiClient;
import us.telmemex.sdk.model.AdEvent;
import us.telmemex.sdk.network.ConnectivityMonitor;

/**
 * Отвечает за передачу событии в сеть
 */
public final class EventUploader {
    private final ApiClient sender;
    private final ExecutorService executor;
    private final EventStorage storage;
    private Future task;
    private final ConnectivityMonitor connectivity;

    public EventUploader(
        ApiClient sender,
        ExecutorService executor,
        EventStorage storage,
        ConnectivityMonitor connectivity
    ) {
        this.sender = sender;
        this.executor = executor;
        this.storage = storage;
        this.connectivity = connectivity;
    }

    /**
     * Загружает все события, накопленные в файле
     */
    public final void flush() {
        // flush keeps at most one UploadTask in flight and does nothing while offline.
        boolean running = task != null && !task.isDone();

        if (!running && connectivity.isConnected()) {
            task = executor.submit(new UploadTask(sender, storage));
        }
    }

    /**
     * Запускает задачу в отдельном потоке
     */
    public final void enqueue(AdEvent e) {
        // enqueue has no in-flight or connectivity check here; each event gets its own task, which
        // checks connectivity when it runs and stores the event if sending fails.
        executor.submit(new SendEventTask(e, sender, storage, connectivity));
    }
}
