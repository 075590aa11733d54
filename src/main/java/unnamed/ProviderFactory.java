/*
 * Factory whose get returns a newly constructed ValueHolder on every call; it holds an
 * ObjectFactory passed in at construction.
 */
package unnamed;

public final class ProviderFactory implements Factory {
    public final ObjectFactory objectFactory;

    public ProviderFactory(final ObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    @Override
    public final Object get() {
        return new ValueHolder();
    }

}
