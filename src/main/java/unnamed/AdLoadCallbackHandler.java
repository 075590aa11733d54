/*
 * Adapts ad lifecycle events to a ListenerDelegate. A dismissal or a failure ends the load and
 * calls the delegate's finish. Impressions go straight to the delegate. Clicks, opens and leaving
 * the app are ignored. Both flags are public, so other code can read or change them.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdLoadCallbackHandler implements AdEventListener {
    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final ListenerDelegate listener;

    public AdLoadCallbackHandler(ListenerDelegate listener) {
        this.listener = listener;
    }

    /**
     * Dismissal and failure both go through here, and the finished flag stops a second call, so a
     * dismissal after a failure does not call finish again.
     */
    private final void notifyListenerOnce() {
        if (!this.finished.get()) {
            this.finished.set(true);
            this.listener.finish();
        }
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdDismissed() {
        this.notifyListenerOnce();
    }

    @Override
    public final void onAdFailed(int errorCode) {
        // The loaded flag starts false and is cleared before finishing, so isLoaded reports false
        // after any failure.
        this.loaded.set(false);
        this.notifyListenerOnce();
    }

    @Override
    public final void onAdImpression() {
        // This is not guarded by finished, so each impression reaches the delegate, even after
        // finish.
        this.listener.recordImpression();
    }

    @Override
    public final void onAdLeftApp() {
    }

    @Override
    public final void onAdOpened() {
    }

    public final boolean isLoaded() {
        return this.loaded.get();
    }
}
