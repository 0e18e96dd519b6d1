package us.telmemex.sdk.storage;

import java.util.ArrayList;
import java.util.List;

import us.telmemex.sdk.api.ApiClient;
import us.telmemex.sdk.model.AdEvent;
import us.telmemex.sdk.network.ConnectivityMonitor;
import us.telmemex.sdk.thread.SafeRunnable;

/**
 * Асинхронно отправляет событие.
 * При ошибке, сохраняет в файле, чтобы попробовать еще раз потом.
 */
public final class SendEventTask extends SafeRunnable {
    private final AdEvent event;
    private final ApiClient sender;
    private final EventStorage storage;
    private final ConnectivityMonitor connectivity;

    public SendEventTask(
        AdEvent event,
        ApiClient sender,
        EventStorage storage,
        ConnectivityMonitor connectivity) {

        this.event = event;
        this.sender = sender;
        this.storage = storage;
        this.connectivity = connectivity;
    }

    /**
     * Events that are offline or fail to send go to storage for a later flush(). Catching
     * Throwable also covers errors, not only exceptions.
     */
    @Override
    public final void perform() throws Exception {
        List<AdEvent> events = new ArrayList<AdEvent>();
        events.add(event);

        if (!this.connectivity.isConnected()) {
            // нет подключения к сети
            store(events);
        } else {
            try {
                // передаем на сервер
                sender.postEvents(events);
            } catch (Throwable ex) {
                // не удалось передать, сохраняем в файле
                store(events);
            }
        }
    }

    /**
     * Storage errors are ignored, so an event that cannot be written is dropped.
     */
    private void store(List<AdEvent> events) {
        try {
            storage.addEvents(events);
        } catch (Throwable t) {
            // игнорируем ошибку сохранения
        }
    }
}
