/*
 * Provides a set of signal services gated by a runtime flag: when the flag is on, a one-element
 * set wraps the signal source with the shared background executor, and when it is off, an empty
 * set. The flag is read on each get, so the result follows its current value.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

public final class SetProvider implements Provider {
    public final Provider2 executorProvider;
    public final Provider2 sourceProvider;

    public SetProvider(@NonNull Provider2 executorProvider, @NonNull Provider2 sourceProvider) {
        this.executorProvider = executorProvider;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public final Object get() {
        BackgroundExecutor executor = ExecutorPool.background;
        Validator.checkNotNull(executor);
        SignalSource source = ((SignalSourceProvider) sourceProvider).get();
        FlagDefinition flag = FlagKeys.SIGNAL_SOURCE_ENABLED;
        // The source is only supplied while the flag is enabled.
        Set set;
        if ((Boolean) FlagManager.instance().getValue(flag)) {
            set = Collections.singleton(new ExecutorService2(source, executor));
        } else {
            set = Collections.emptySet();
        }
        Validator.checkNotNull(set);

        return set;
    }
}
