package unnamed;

public final class MergeUtils {
    public static final Object merge(Object obj, Object obj2) {
        MergeableMap target = (MergeableMap) obj;
        MergeableMap other = (MergeableMap) obj2;
        // An empty other returns target untouched. An immutable target is replaced by its mutable
        // copy before merging.
        if (!other.isEmpty()) {
            if (!target.isMutable()) {
                target = target.mutableCopy();
            }
            target.mergeFrom(other);
        }
        return target;
    }
}
