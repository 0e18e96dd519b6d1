package us.telmemex.sdk.thread;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    public static void runOnMainThread(final SafeRunnable task) {
        final Looper myLooper = Looper.myLooper();
        final Looper mainLooper = Looper.getMainLooper();

        final boolean onMainThread = myLooper == mainLooper;

        // On the main thread the task finishes before this returns; from other threads, including
        // looper-less ones, it is only queued.
        if (onMainThread) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

}
