/*
 * Runs on the executor, completing the collector with collect, posting the result through
 * ApiClient and then recording in PrefsStore that the data was sent. DeviceInfoScheduler checks
 * that record before starting again.
 */
package us.telmemex.sdk.device;

import android.content.Context;

import us.telmemex.sdk.PrefsStore;
import us.telmemex.sdk.api.ApiClient;
import us.telmemex.sdk.thread.SafeRunnable;

/**
 * Асинхронно отправляет информацию об устройстве
 */
final class DeviceInfoTask extends SafeRunnable {
    private final DeviceInfoCollector collector;
    private final ApiClient dataSource;
    private final PrefsStore cache;
    private final Context context;

    public DeviceInfoTask(
        DeviceInfoCollector collector,
        ApiClient dataSource,
        PrefsStore cache,
        Context context
    ) {
        this.dataSource = dataSource;
        this.cache = cache;
        this.collector = collector;
        this.context = context;
    }

    @Override
    public final void perform() throws Exception {
        collector.collect(context);
        // If postDevice throws, the mark below is skipped, so a later start of the scheduler
        // collects and posts again.
        dataSource.postDevice(collector.getInfo());

        // отметить в кэше, что данные отправлены
        cache.markHardwareDataSent();
    }
}
