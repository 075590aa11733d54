/*
 * Delayed task posted by MainActivity.showViewDelayed that makes the given view visible, unless
 * the activity has been destroyed or is finishing by the time it runs.
 */
package vr.audio.voicerecorder;

import android.view.View;

import unnamed.ViewVisibility;

public class ShowViewRunnable implements Runnable {
    public final MainActivity activity;
    public final View view;

    public ShowViewRunnable(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (activity.isDestroyedOrFinishing()) {
            return;
        }
        ViewVisibility.setVisible(view, true);
    }
}
