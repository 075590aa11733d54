/*
 * Decrypts input laid out as a 12-byte nonce followed by the encrypted body. The nonce, the
 * remaining bytes and the associated data go to an AES-GCM primitive, which the constructor builds
 * once from the key. decrypt simply forwards to decryptInternal.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class AeadDecryptor implements Aead {
    public final AesGcmPrimitive primitive;

    public AeadDecryptor(final byte[] key) throws GeneralSecurityException {
        this.primitive = new AesGcmPrimitive(key);
    }

    @Override
    public final byte[] decrypt(final byte[] ciphertext, final byte[] associatedData) throws GeneralSecurityException {
        return this.decryptInternal(ciphertext, associatedData);
    }

    public final byte[] decryptInternal(final byte[] ciphertext, final byte[] associatedData) throws GeneralSecurityException {
        // 28 bytes is the 12-byte nonce plus 16 more, so shorter input is rejected before anything
        // is copied.
        if (ciphertext.length < 28) {
            throw new GeneralSecurityException("ciphertext too short");
        } else {
            // The first 12 bytes hold the nonce.
            final byte[] nonce = Arrays.copyOf(ciphertext, 12);
            // The wrapped buffer is a view over bytes 12 to the end of the same array, not a copy.
            return this.primitive.decrypt(ByteBuffer.wrap(ciphertext, 12, ciphertext.length - 12), nonce, associatedData);
        }
    }
}
