package us.telmemex.sdk.thread;

/**
 * Runnable that silently swallows any exception thrown by its task.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        // Only Exceptions are swallowed; Errors still propagate out of run.
        try {
            perform();
        } catch (final Exception ignore) {
        }
    }

    public abstract void perform() throws Exception;

}
