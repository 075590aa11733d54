/*
 * Provider that assembles an execution component from the shared background executor plus a task
 * queue and a task runner fetched from their providers on each get call. The background executor
 * comes from the static pool.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class ExecutionComponentFactory implements Provider {
    public final Provider2 firstProvider;
    public final Provider2 taskQueueProvider;
    public final Provider2 taskRunnerProvider;

    public ExecutionComponentFactory(@NonNull Provider2 firstProvider, @NonNull Provider2 taskQueueProvider, @NonNull Provider2 taskRunnerProvider) {
        this.firstProvider = firstProvider;
        this.taskQueueProvider = taskQueueProvider;
        this.taskRunnerProvider = taskRunnerProvider;
    }

    @Override
    public final ExecutionComponent get() {
        BackgroundExecutor value = ExecutorPool.background;

        Validator.checkNotNull(value);

        // Both providers are cast to their concrete types, so a provider of any other type throws
        // ClassCastException.
        TaskQueue taskQueue = ((TaskQueueProvider) taskQueueProvider).get();
        TaskRunner taskRunner = ((TaskRunnerProvider) taskRunnerProvider).get();
        return
                new ExecutionComponent(value, taskQueue, taskRunner);
    }
}
