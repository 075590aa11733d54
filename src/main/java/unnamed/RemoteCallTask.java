/*
 * Runs the callback only while the owning Service2 has a client; a RemoteException thrown by the
 * callback is logged, not propagated.
 */
package unnamed;

import android.os.RemoteException;

public final class RemoteCallTask implements Action {
  public final Callback callback;
  public final Service2 owner;

  public RemoteCallTask(Service2 owner, Callback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public final void run() {
    if (Service2.getClient(owner) != null) {
      try {
        callback.invoke();
      } catch (RemoteException e) {
        Logger.error("#007 Could not call remote method.", e);
      }
    }
  }
}
