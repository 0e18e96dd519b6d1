/*
 * Sends every stored event in one request and removes them from storage only after the post
 * succeeds.
 */
package us.telmemex.sdk.storage;

import java.util.List;

import us.telmemex.sdk.api.ApiClient;
import us.telmemex.sdk.model.AdEvent;
import us.telmemex.sdk.thread.SafeRunnable;

/**
 * Отправляет на сервер все события из файла
 */
public final class UploadTask extends SafeRunnable {
    private final ApiClient sender;
    private final EventStorage storage;

    public UploadTask(ApiClient sender, EventStorage storage) {
        this.sender = sender;
        this.storage = storage;
    }

    @Override
    public final void perform() throws Exception {
        // загружаем
        List<AdEvent> events = this.storage.getEvents();
        // If postEvents throws, removeEvents is skipped and the events remain for the next flush.
        // Events stored in the meantime stay too, since only this fetched list is removed.
        if (events.isEmpty()) {
            return;
        }

        // передаем
        this.sender.postEvents(events);

        // стираем информацию о переданных событиях
        this.storage.removeEvents(events);
    }
}
