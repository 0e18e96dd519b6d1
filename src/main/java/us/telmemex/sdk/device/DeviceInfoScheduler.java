package us.telmemex.sdk.device;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import us.telmemex.sdk.PrefsStore;
import us.telmemex.sdk.activity.ActivityHolder;
import us.telmemex.sdk.api.ApiClient;
import us.telmemex.sdk.network.ConnectivityMonitor;

/**
 * Отправляет параметры устройства в отдельном потоке
 */
public final class DeviceInfoScheduler {
    private final ApiClient dataSource;
    private final PrefsStore cache;
    private final ExecutorService executor;
    private final ActivityHolder activityProvider;
    private Future task;
    private final ConnectivityMonitor connectivity;

    public DeviceInfoScheduler(
        ApiClient dataSource,
        PrefsStore cache,
        ExecutorService executor,
        ActivityHolder activityProvider,
        ConnectivityMonitor connectivity
    ) {
        this.dataSource = dataSource;
        this.cache = cache;
        this.executor = executor;
        this.activityProvider = activityProvider;
        this.connectivity = connectivity;
    }

    /**
     * Отправляет данные в отдельном потоке,
     * если это не было сделано ранее
     */
    public final void start() {
        // The activity is needed for the user agent and screen size, read here before the task is
        // submitted. Without one, nothing is sent this time.
        Activity activity = this.activityProvider.getActivity();
        if (activity == null) {
            return;
        }

        if (cache.isHardwareDataSent()) {
            // информация уже была отправлена,
            // не требуется делать это снова
            return;
        }

        // Prevents a second send while one is running. The sent mark is set only when a task
        // finishes.
        if (task != null && !task.isDone()) {
            // отправляем данные,
            // дожидаемся окончания отправки
            return;
        }

        // When offline, the send is skipped, not queued. The next start() call retries. The task
        // gets the application context, not the activity.
        if (!connectivity.isConnected()) {
            // нет соединения,
            // не будем пробовать сразу
            return;
        }

        // отправка еще не выполнена, запускаем отправку
        DeviceInfoCollector collector = new DeviceInfoCollector();
        // размер экрана уже нужно было считать в активити,
        // так что получим его здесь
        collector.readScreenSize(activity);

        // запускаем в отдельном потоке
        task =
            executor.submit(
                new DeviceInfoTask(
                    collector,
                    dataSource,
                    cache,
                    activity.getApplicationContext()
                )
            );
    }
}
