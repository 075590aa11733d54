/*
 * Abstract CryptoException base whose two constructors pass a message, a detail and an optional
 * cause straight to the superclass.
 */
package unnamed;

public abstract class BaseCryptoException extends CryptoException {
    private static final long serialVersionUID = 0L;

    public BaseCryptoException(final String message, final String detail) {
        super(message, detail);
    }

    public BaseCryptoException(final String message, final String detail, final Throwable cause) {
        super(message, detail, cause);
    }
}
