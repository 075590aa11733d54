/*
 * Binder stub that receives incoming IPC calls for an app set id callback interface and passes
 * them to a subclass. onTransact first lets the Binder base class handle system codes above the
 * last user code. User codes have their interface token checked before dispatchTransaction runs.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AppSetIdCallbackStub extends Binder implements IInterface {

    public AppSetIdCallbackStub(String descriptor) {
        this.attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result;
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // If the base class does not handle a system code, control falls through to
            // dispatchTransaction without a token check.
            result = super.onTransact(code, data, reply, flags);
            if (result) {
                return true;
            }
        } else {
            // Throws SecurityException when the parcel's interface token does not match the
            // attached descriptor, so such calls never reach dispatchTransaction.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        return dispatchTransaction(code, data, reply, flags);
    }

    public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);
}
