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
    public final byte[] decrypt(final byte[] array, final byte[] associatedData) throws GeneralSecurityException {
        return this.decryptInternal(array, associatedData);
    }

    public final byte[] decryptInternal(final byte[] array, final byte[] associatedData) throws GeneralSecurityException {
        // Inputs under 28 bytes are rejected; after the 12-byte nonce, at least 16 bytes remain
        // for the primitive.
        if (array.length < 28) {
            throw new GeneralSecurityException("ciphertext too short");
        } else {
            // The first 12 bytes hold the nonce.
            final byte[] copy = Arrays.copyOf(array, 12);
            // The wrapped buffer shares the input array from offset 12 onward, so the primitive
            // reads the rest without a copy.
            return this.primitive.decrypt(ByteBuffer.wrap(array, 12, array.length - 12), copy, associatedData);
        }
    }
}
