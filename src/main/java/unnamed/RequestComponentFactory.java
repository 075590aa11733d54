/*
 * Builds a new request component on every get call by pulling each dependency from its provider
 * and passing them to the component constructor in field order. The background executor is read
 * from the shared static pool and null-checked instead of coming from a provider.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class RequestComponentFactory implements Provider {
    public final Provider2 requestConfigProvider;
    public final Provider2 clientInfoProvider;
    public final Provider2 cacheProvider;
    public final Provider2 listenerProvider;
    public final Provider2 parserProvider;
    public final Provider2 validatorProvider;
    public final Provider2 executorProvider;
    public final Provider2 backgroundExecutorProvider;
    public final Provider2 loggerProvider;

    public RequestComponentFactory(Provider2 requestConfigProvider, Provider2 clientInfoProvider, Provider2 cacheProvider, Provider2 listenerProvider, Provider2 parserProvider, Provider2 validatorProvider, Provider2 executorProvider, Provider2 backgroundExecutorProvider, Provider2 loggerProvider) {
        this.requestConfigProvider = requestConfigProvider;
        this.clientInfoProvider = clientInfoProvider;
        this.cacheProvider = cacheProvider;
        this.listenerProvider = listenerProvider;
        this.parserProvider = parserProvider;
        this.validatorProvider = validatorProvider;
        this.executorProvider = executorProvider;
        this.backgroundExecutorProvider = backgroundExecutorProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public final RequestComponent get() {
        // The config, client info and listener providers are cast to their concrete provider
        // types, so providers of any other type throw ClassCastException here; client info and
        // listener are obtained through create.
        RequestConfig configValue = ((RequestConfigProvider) this.requestConfigProvider).get();
        ClientInfo clientInfoValue = ((ClientInfoProvider) clientInfoProvider).create();
        // The remaining providers are generic; only their results are cast to the expected types.
        RequestCache cacheValue = (RequestCache) cacheProvider.get();
        RequestListener listenerValue = ((RequestListenerProvider) listenerProvider).create();
        ResponseParser parserValue = (ResponseParser) parserProvider.get();
        ResponseValidator validatorValue = (ResponseValidator) validatorProvider.get();
        Executor executor = (Executor) executorProvider.get();
        BackgroundExecutor backgroundExecutor = ExecutorPool.background;
        Validator.checkNotNull(backgroundExecutor);
        RequestLogger loggerValue = (RequestLogger) loggerProvider.get();

        return
                new RequestComponent(configValue, clientInfoValue, cacheValue, listenerValue, parserValue, validatorValue, executor, backgroundExecutor, loggerValue);
    }
}
