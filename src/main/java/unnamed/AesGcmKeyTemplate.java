/*
 * Supplies, through a shared INSTANCE, a fresh key-parameters object on each create call: 12-byte
 * IV, 16-byte key, 16-byte tag and no output prefix.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class AesGcmKeyTemplate implements KeyTemplateProvider {
    public static final AesGcmKeyTemplate INSTANCE = new AesGcmKeyTemplate();

    @Override
    public final Object create() throws GeneralSecurityException {
        KeyParamsBuilder builder = new KeyParamsBuilder(null);
        builder.setIvSizeBytes(12);
        builder.setKeySizeBytes(16);
        builder.setTagSizeBytes(16);
        builder.setVariant(OutputPrefixType.NO_PREFIX);
        return builder.build();
    }

}
