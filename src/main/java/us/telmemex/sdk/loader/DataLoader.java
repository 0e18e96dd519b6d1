package us.telmemex.sdk.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import us.telmemex.sdk.PrefsStore;
import us.telmemex.sdk.api.ApiClient;
import us.telmemex.sdk.model.TimedContext;
import us.telmemex.sdk.network.ConnectivityMonitor;
import us.telmemex.sdk.thread.SafeHandlerCallback;

/**
 * Использует кэш, если он есть - вызывает слушатель.
 * Если конфиг старый или кэш пустой, синхронизирует с сервером.
 */
public final class DataLoader implements Handler.Callback  {
    private static final int MSG_DATA = 1;

    private final ApiClient dataSource;
    private final PrefsStore cache;
    private final ExecutorService executor;
    private final int maxAgeMs;
    private Future task;
    private final Handler handler;
    private Listener listener;
    private final ConnectivityMonitor connectivity;

    public DataLoader(
        ApiClient dataSource,
        PrefsStore cache,
        ExecutorService executor,
        ConnectivityMonitor connectivity,
        int maxAgeMs
    ) {
        this.dataSource = dataSource;
        this.cache = cache;
        this.executor = executor;
        this.maxAgeMs = maxAgeMs;
        this.connectivity = connectivity;

        // Handler on the main looper, so listener calls for fetched data always arrive on the main
        // thread.
        this.handler = new Handler(
            Looper.getMainLooper(), new SafeHandlerCallback(this)
        );
    }

    /**
     * Загружает данные. Сначала использует кэш.
     * Если конфиг старый или кэш пустой, синхронизирует с сервером.
     * @param listener слушатель, вызывается с данными из кэша и с загруженными данными
     */
    public final void load(Listener listener) {
        // Cached data goes to the listener first, even when stale, so the client has something
        // before any fetch.
        TimedContext timedContext = cache.loadConfiguration();
        if (timedContext != null) {
            listener.onData(timedContext);
        }

        // A cache exactly maxAgeMs old still counts as fresh; one millisecond more triggers a
        // refresh.
        if (
            timedContext != null &&
            System.currentTimeMillis() -
                timedContext.timestamp.getTime() <=
                maxAgeMs
        ) {
            // данные новые, обновление не нужно
            return;
        }

        // если нет соединения с интернетом, пока ничего не скачиваем
        if (!connectivity.isConnected()) {
            return;
        }

        // загружать будем обновленные данные
        this.listener = listener;

        // At most one fetch runs at a time. A call during a running fetch only swaps the listener.
        boolean running = task != null && !task.isDone();
        if (!running) {
            // скачиваем в отдельном потоке
            task =
                executor.submit(
                    new FetchTask(dataSource, cache, handler, MSG_DATA)
                );
        }
    }

    /**
     * Уведомляет клиента об обновлении данных
     */
    @Override
    public final boolean handleMessage(Message msg) {
        boolean result;

        switch (msg.what) {
            case MSG_DATA:
                // Runs on the main thread. listener is set in load() before the task is submitted,
                // so it is not null here.
                listener.onData((TimedContext)msg.obj);
                result = true;
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * Интерфейс обработчика событий загрузки
     */
    public interface Listener {
        void onData(TimedContext config);
    }
}
