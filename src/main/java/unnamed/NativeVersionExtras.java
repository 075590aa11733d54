/*
 * Singleton contributor that puts native_version 0 into the Bundle it receives; a target that is
 * not a Bundle fails the cast.
 */
package unnamed;

import android.os.Bundle;

public final class NativeVersionExtras implements BundleContributor {
    public static final NativeVersionExtras INSTANCE = new NativeVersionExtras();

    @Override
    public final void contribute(Object target) {
        Bundle bundle = (Bundle) target;
        bundle.putInt("native_version", 0);
    }
}
