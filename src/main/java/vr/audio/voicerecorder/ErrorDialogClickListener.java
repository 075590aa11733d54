/*
 * OK handler for the start-error dialog in MainActivity.handleStartError; a click opens the
 * save-location chooser.
 */
package vr.audio.voicerecorder;

import android.content.DialogInterface;

public class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ErrorDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showLocationDialog();
    }
}
