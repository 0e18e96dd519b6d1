/*
 * Downloads the configuration on an executor thread, caches it, and hands the result to the
 * main-thread Handler of DataLoader. That Handler passes it to the listener.
 */
package us.telmemex.sdk.loader;

import android.os.Handler;

import us.telmemex.sdk.PrefsStore;
import us.telmemex.sdk.api.ApiClient;
import us.telmemex.sdk.model.TimedContext;
import us.telmemex.sdk.thread.SafeRunnable;

/**
 * Скачивает данные с сервера
 */
final class FetchTask extends SafeRunnable {
    private final ApiClient dataSource;
    private final PrefsStore cache;
    private final Handler handler;
    private final int messageWhat;

    public FetchTask(
        ApiClient dataSource,
        PrefsStore cache,
        Handler handler,
        int messageWhat
    ) {
        this.dataSource = dataSource;
        this.cache = cache;
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public final void perform() throws Exception {
        // скачиваем и кэшируем
        TimedContext timed = dataSource.fetchConfig();
        // The configuration is saved before the message is sent, so the cache is already current
        // when the listener runs. If fetchConfig throws, nothing is saved or sent.
        cache.saveConfiguration(timed);

        // уведомляем клиента, что данные загружены
        handler.obtainMessage(messageWhat, timed).sendToTarget();
    }
}
