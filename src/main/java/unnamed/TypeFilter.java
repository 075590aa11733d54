/*
 * A ValueVerifier that accepts only types 0 and 1; DEFAULT is one shared instance.
 */
package unnamed;

public final class TypeFilter implements ValueVerifier {
    public static final ValueVerifier DEFAULT = new TypeFilter();

    @Override
    public final boolean isValidType(int type) {
        return type == 0 || type == 1;
    }
}
