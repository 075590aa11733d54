/*
 * Immutable holder for a j1 key, a name and an index.
 */
package unnamed;

public final class ResourceKey {
    public final j1 key;
    public final String name;
    public final int index;

    public ResourceKey(j1 key, String name, int index) {
        this.key = key;
        this.name = name;
        this.index = index;
    }
}
