/*
 * Supplies the client-building step of the API builder; buildClient first rejects null options
 * through the argument check.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientBuilder extends ApiSpec.AbstractBuilder {
    @Override
    public final ApiSpec.Client buildClient(Context context, Looper looper, ClientConfig clientConfig, Object options, ApiConnection.Callbacks connectedListener, ApiConnection.FailureListener failedListener) {
        ArgumentChecks.checkNotNull(options);
        int version = ServiceClient.VERSION;
        throw null;
    }
}
