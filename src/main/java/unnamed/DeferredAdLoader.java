/*
 * Ad loader with no view, size or video controller, whose only work happens in runAsync. That
 * method hands a wrapped completion callback to the injected handler on the executor. It runs the
 * callback itself when the handler returns false or throws RemoteException. The callback sits in
 * an AtomicReference that runOnce clears as it takes it, so a second runOnce on the same reference
 * does nothing.
 */
package unnamed;

import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.internal.client.zzq;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class DeferredAdLoader extends BaseAdLoader {
    public final BuiltValue adHandler;
    public final Runnable completionCallback;
    public final Executor executor;

    public DeferredAdLoader(AdContext context, BuiltValue builtValue, Runnable completion, Executor exec) {
        super(context);
        this.adHandler = builtValue;
        this.completionCallback = completion;
        this.executor = exec;
    }

    /**
     * Each view, size and video-controller override returns null or 0, or does nothing.
     */
    @Override
    public final AdSizeInfo getAdSize() {
        return null;
    }

    @Override
    public final View getView() {
        return null;
    }

    @Override
    public final VideoControllerHandle getVideoControllerOrNull() {
        return null;
    }

    @Override
    public final VideoControllerHandle getVideoController() {
        return null;
    }

    @Override
    public final void clearView() {
    }

    @Override
    public final void attachView(ViewGroup viewGroup, zzq adSize) {
    }

    @Override
    public final int getPreferredHeight() {
        return 0;
    }

    @Override
    public final void runAsync() {
        final AtomicReference reference = new AtomicReference(this.completionCallback);
        final Runnable runnable = new ReferenceRunnable(reference);
        final Runnable task = () -> {
            try {
                // A true result means the handler took the wrapped callback and the task stops
                // here; false or a RemoteException falls through to run the callback directly.
                if (adHandler.handle(Dispatcher.wrap(runnable))) {
                    return;
                }
            } catch (RemoteException ignored) { }

            runOnce(((ReferenceRunnable)runnable).reference);
        };

        this.executor.execute(task);
    }

    /**
     * getAndSet(null) is atomic, so when two threads race only one gets the callback and runs it;
     * the other sees null.
     */
    public static void runOnce(AtomicReference reference) {
        Runnable toRun = (Runnable)reference.getAndSet(null);
        if (toRun != null) {
            toRun.run();
        }
    }
}
