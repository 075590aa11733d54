/*
 * Turns a key-format message into an AesGcmKey built from its raw key bytes and its parameters' IV
 * size; the cast fails unless the message is an AesGcmKeyFormat.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class AeadKeyFactory extends AbstractKeyFactory {
    public AeadKeyFactory(Class keyClass) {
        super(keyClass);
    }

    @Override
    public final Object createKey(ProtoMessage message) throws GeneralSecurityException {
        AesGcmKeyFormat aes = (AesGcmKeyFormat) message;
        return new AesGcmKey(aes.getKeyValue().toByteArray(), aes.getParams().getIvSize());
    }

}
