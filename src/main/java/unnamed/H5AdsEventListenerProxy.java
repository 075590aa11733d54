/*
 * Client-side Binder proxy for a remote listener interface named by its descriptor string;
 * notifyEvent writes the event string into a parcel and sends it as transaction code 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class H5AdsEventListenerProxy extends ServiceProxy implements H5AdsEventListener {
    public H5AdsEventListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.h5.client.IH5AdsEventListener");
    }

    @Override
    public final void notifyEvent(String event) {
        Parcel parcel = obtainParcel();
        parcel.writeString(event);
        sendTransaction(1, parcel);
    }
}
