/*
 * Builds a WorkerImpl from injected providers each time create is called, asking the providers
 * again on every call. Context and config come through casts to typed provider subtypes, and
 * settings, store, clock and executor come from get calls. The static ThreadPools.clock is passed
 * next to the provided clock.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class WorkerFactory implements InstanceFactory {
    public final InstanceProvider contextProvider;
    public final InstanceProvider configProvider;
    public final InstanceProvider settingsProvider;
    public final InstanceProvider storeProvider;
    public final InstanceProvider schedulerProvider;
    public final InstanceProvider clockProvider;
    public final InstanceProvider executorProvider;

    public WorkerFactory(InstanceProvider contextProvider, InstanceProvider configProvider, InstanceProvider settingsProvider, InstanceProvider storeProvider, InstanceProvider schedulerProvider, InstanceProvider clockProvider, InstanceProvider executorProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.schedulerProvider = schedulerProvider;
        this.clockProvider = clockProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object create() {
        // contextProvider and configProvider must be ContextProvider and ConfigProvider instances,
        // or these casts throw ClassCastException.
        Context context = ((ContextProvider) this.contextProvider).getContext();
        WorkerConfig config = ((ConfigProvider) this.configProvider).getConfig();
        Settings settings = (Settings) this.settingsProvider.get();
        Store store = (Store) this.storeProvider.get();
        // The shared instance is used here instead of schedulerProvider.
        Clock sharedClock = ThreadPools.clock;
        Validator.checkNotNull(sharedClock);
        // Two clocks reach WorkerImpl: the static shared one first, then this provided one, so
        // swapping the arguments would swap their roles.
        Clock clock = (Clock) this.clockProvider.get();
        ScheduledExecutorService executor = (ScheduledExecutorService) this.executorProvider.get();
        // Argument order must match WorkerImpl's constructor: context, config, settings, store,
        // shared clock, provided clock, executor.
        return new WorkerImpl(context, config, settings, store, sharedClock, clock, executor);
    }
}
