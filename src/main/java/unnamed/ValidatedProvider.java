/*
 * Factory that asks its holder for a value on every call and runs it through
 * Validator.checkNotNull before returning it from both get and getValidated.
 */
package unnamed;

public final class ValidatedProvider implements Factory {
    public final ProviderHolder holder;

    public ValidatedProvider(final ProviderHolder holder) {
        this.holder = holder;
    }

    public final ProviderValue getValidated() {
        ProviderValue value = this.holder.provide();
        Validator.checkNotNull(value);
        return value;
    }

    @Override
    public final Object get() {
        return getValidated();
    }
}
