/*
 * Deferred step queued by AdInitListener that starts MainActivity's ad loading, unless the
 * activity is destroyed or finishing by the time it runs.
 */
package vr.audio.voicerecorder;

public class AdInitRunnable implements Runnable {
    public final AdInitListener listener;

    public AdInitRunnable(AdInitListener adInitListener) {
        this.listener = adInitListener;
    }

    @Override
    public void run() {
        if (this.listener.activity.isDestroyedOrFinishing()) {
            return;
        }
        MainActivity.startLoadingAds(this.listener.activity);
    }
}
