/*
 * Wraps a Handler.Callback, swallowing any Throwable it throws.
 */
package us.telmemex.sdk.thread;

import android.os.Handler;
import android.os.Message;

public final class SafeHandlerCallback implements Handler.Callback {

    private Handler.Callback callback;

    public SafeHandlerCallback(final Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        // Stays false when the callback throws, so the Handler then falls back to its own
        // handleMessage.
        boolean consume = false;
        try {
            consume = callback.handleMessage(msg);
        } catch (final Throwable ignore) {
        }

        return consume;
    }
}
