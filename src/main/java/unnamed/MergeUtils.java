/*
 * Merges one map into another and returns the result: an empty source returns the target
 * untouched, and an immutable target is replaced by its mutableCopy before mergeFrom.
 */
package unnamed;

public final class MergeUtils {
    public static final Object merge(Object targetObject, Object otherObject) {
        MergeableMap target = (MergeableMap) targetObject;
        MergeableMap other = (MergeableMap) otherObject;
        if (!other.isEmpty()) {
            if (!target.isMutable()) {
                target = target.mutableCopy();
            }
            target.mergeFrom(other);
        }
        return target;
    }
}
