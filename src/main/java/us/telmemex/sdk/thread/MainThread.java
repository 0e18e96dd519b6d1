/*
 * Runs a SafeRunnable on Android's main thread, synchronously when the caller is already on it.
 */
package us.telmemex.sdk.thread;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    public static void runOnMainThread(final SafeRunnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // From any other thread the task is queued and runs later, after this call returns.
            mainHandler.post(task);
        }
    }

}
