/*
 * Gives fragment-based screens a loadingDialog field that is dismissed, when showing, each time
 * the activity pauses and before the platform's own pause handling.
 */
package vr.audio.voicerecorder;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    public Dialog loadingDialog;

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onPause() {
        dismissDialog();

        super.onPause();
    }

}
