/*
 * Forwards ad callbacks to whichever listeners setListeners last installed. Every method is
 * synchronized on the delegate, so swapping listeners never interleaves with a callback, and a
 * callback whose listener is null is dropped. Video start, pause and end, open, close and failure
 * all go to the lifecycle listener; load, app events, custom events and impressions each have
 * their own listener.
 */
package unnamed;

import android.os.Bundle;

public class ListenerDelegate implements AdLoadListener, AppEventHandler, AdLifecycleListener, CustomEventHandler, ImpressionHandler {
    public AdLoadListener adLoadListener;
    public AppEventHandler appEventHandler;
    public AdLifecycleListener lifecycleListener;
    public CustomEventHandler customEventHandler;
    public ImpressionHandler impressionHandler;


    @Override
    public final synchronized void onVideoStart() {
        // The null check and the call read the field under the same lock, so both see the same
        // listener.
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onVideoStart();
        }
    }

    @Override
    public final synchronized void onVideoPause() {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onVideoPause();
        }
    }

    @Override
    public final synchronized void onAppEvent(String str, Bundle bundle) {
        if (this.appEventHandler != null) {
            // The event name and bundle are passed on as given; neither is checked here.
            this.appEventHandler.onAppEvent(str, bundle);
        }
    }

    @Override
    public final synchronized void onAdImpression() {
        if (this.impressionHandler != null) {
            this.impressionHandler.onAdImpression();
        }
    }

    @Override
    public final synchronized void onVideoEnd() {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onVideoEnd();
        }
    }

    @Override
    public final synchronized void onAdClosed() {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onAdClosed();
        }
    }

    /**
     * Replaces all five listeners in one locked step, so a callback sees either the old set or the
     * new one. Passing null for a group silences those callbacks, and all nulls detach the
     * delegate completely.
     */
    public final synchronized void setListeners(AdLoadListener adLoadListener, AppEventHandler appEventHandler, AdLifecycleListener lifecycleListener, CustomEventHandler customEventHandler, ImpressionHandler impressionHandler) {
        this.adLoadListener = adLoadListener;
        this.appEventHandler = appEventHandler;
        this.lifecycleListener = lifecycleListener;
        this.customEventHandler = customEventHandler;
        this.impressionHandler = impressionHandler;
    }

    @Override
    public final synchronized void onCustomEvent(String str, String str2) {
        if (this.customEventHandler != null) {
            this.customEventHandler.onCustomEvent(str, str2);
        }
    }

    @Override
    public final synchronized void onAdFailed(int errorCode) {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onAdFailed(errorCode);
        }
    }

    @Override
    public final synchronized void onAdLoaded() {
        if (this.adLoadListener != null) {
            this.adLoadListener.onAdLoaded();
        }
    }


    @Override
    public final synchronized void onAdOpened() {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onAdOpened();
        }
    }


}
