/*
 * Factory that, on every get call, asks its two providers for a config and an executor, casts them
 * to ExecutorConfig and Executor, and wraps them in a new ExecutorService2.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorProvider implements Factory {
    public final Provider configProvider;
    public final Provider executorProvider;

    public ExecutorProvider(final Provider configProvider, final Provider executorProvider) {
        this.configProvider = configProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object get() {
        return new ExecutorService2((ExecutorConfig) this.configProvider.get(), (Executor) this.executorProvider.get());
    }

}
