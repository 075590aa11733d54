/*
 * Shared checker that accepts an int only when KnownValues maps it to a non-null entry.
 */
package unnamed;

public final class KnownValueChecker implements ValueVerifier {
    public static final ValueVerifier INSTANCE = new KnownValueChecker();

    @Override
    public final boolean isInRange(int minSdkVersion) {
        return KnownValues.forNumber(minSdkVersion) != null;
    }
}
