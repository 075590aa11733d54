/*
 * Flag type with a boolean default; the factory boxes the value and tags the flag with type 1.
 */
package unnamed;

public final class BooleanFlag extends BaseFlag {
    public BooleanFlag(String name, Object defaultValue, int flagType) {
        super(name, defaultValue, flagType);
    }

    public static BaseFlag createBooleanFlag(String name, boolean defaultValue) {
        return new BooleanFlag(name, Boolean.valueOf(defaultValue), 1);
    }
}
