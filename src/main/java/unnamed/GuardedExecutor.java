/*
 * Runs each task on the wrapped executor. When that executor rejects a task, the
 * RejectedExecutionException goes to the error handler instead of the caller, and any other
 * exception still propagates.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class GuardedExecutor implements Executor {
    public final Executor delegate;
    public final ErrorHandler fallback;

    public GuardedExecutor(Executor executor, ErrorHandler errorHandler) {
        this.delegate = executor;
        this.fallback = errorHandler;
    }

    @Override
    public final void execute(Runnable runnable) {
        try {
            this.delegate.execute(runnable);
        } catch (RejectedExecutionException e) {
            this.fallback.handleException(e);
        }
    }
}
