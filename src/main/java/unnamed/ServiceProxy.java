/*
 * Client side of a Binder interface that sends parcels to a remote object under a fixed interface
 * descriptor. A caller gets a data parcel from createInterfaceParcel, fills it, and passes it to
 * transact, transactForResult or transactOneway. Each of these recycles the data parcel.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public ServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final Parcel createInterfaceParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    public final void transact(int code, Parcel data) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(code, data, reply, 0);
                // readException rethrows any exception the remote side wrote into the reply.
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable throwable) {
            // rethrow lets a checked RemoteException escape without a throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * On success the reply is returned unrecycled, so the caller owns it and must recycle it.
     */
    public final Parcel transactForResult(int code, Parcel data) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final void transactOneway(int code, Parcel data) throws RemoteException {
        try {
            // Flag 1 makes the call one-way, so there is no reply parcel and no remote exception
            // is read.
            this.remote.transact(code, data, (Parcel) null, 1);
        } finally {
            data.recycle();
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
