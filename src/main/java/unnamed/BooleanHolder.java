/*
 * A final class built from a boolean; it declares no fields.
 */
package unnamed;

public final class BooleanHolder {

    public BooleanHolder(boolean value) {
    }
}
