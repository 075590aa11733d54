/*
 * Calls an action on the listener held in an atomic reference and does nothing when the reference
 * is empty. Remote and null-pointer failures are logged rather than passed on.
 */
package unnamed;

import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ListenerDispatcher {
    public static void dispatchToListener(AtomicReference reference, RemoteListenerCall action) {
        // Reading the reference once keeps the target fixed, even if another thread swaps the
        // reference before the call.
        Object target = reference.get();
        if (target == null) {
            return;
        }
        try {
            // never taken; lets the RemoteException catch compile
            if (false) {
                throw new RemoteException();
            }
            action.invoke(target);
        } catch (RemoteException e) {
            Logger.error("#007 Could not call remote method.", e);
        } catch (NullPointerException e) {
            Logger.warn("NullPointerException occurs when invoking a method from a delegating listener.", e);
        }
    }
}
