/*
 * Binder interface: the success and error callbacks take a RemoteObject, and destroy takes none.
 */
package unnamed;

import android.os.IInterface;

public interface AdLoadCallback
extends IInterface {
    void onLoadSuccess(RemoteObject object);

    void onDestroy();

    void onLoadError(RemoteObject object);
}
