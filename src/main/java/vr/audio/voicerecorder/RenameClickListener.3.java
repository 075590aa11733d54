package vr.audio.voicerecorder;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.UtilsFun;

import java.io.File;

import unnamed.IB;
import unnamed.KB;
import unnamed.KeyboardHelper;
import unnamed.TK;
import unnamed.vf;
import unnamed.wf;
import unnamed.xf;
import unnamed.z1;

/**
 * Handles OK in the rename dialog. The new name gets the extension of the current format and is
 * checked against files in the save folder.
 */
public class RenameClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText input;
    public final String fileName;
    public final Dialog dialog;

    public RenameClickListener(MainActivity activity, EditText input, String fileName, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.fileName = fileName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // The path is read before the dialog is dismissed, so the rename targets the file that was
        // just recorded.
        String fileRecording = RecorderService.getFilePath();
        KeyboardHelper.hide(activity.context, input.getWindowToken());

        String temp = UtilsFun.cutSpaceCharFirst(input.getText().toString());
        boolean fileNameIsSpace = false;

        fileNameIsSpace = UtilsFun.stringToArrayChar(temp);

        // A name stringToArrayChar rejects shows a toast and leaves the dialog open.
        if (fileNameIsSpace) {
            Toast.makeText(activity.context, activity.getResources().getString(R.string.can_not_rename), Toast.LENGTH_SHORT).show();
            return;
        }
        String processedName = temp + (RecorderPreference.isFormatWAV(activity.context) ? ".wav" : ".mp3");
        String title;
        String message;
        // An unchanged name only confirms the save; nothing is renamed.
        if (processedName.equals(fileName)) {
            Toast.makeText(activity.context, activity.getString(R.string.file) + " " + fileName + " " + activity.getString(R.string.file_was_saved), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }
        String newPath = RecorderPreference.getChangSavePath(activity.context) + File.separator + processedName;

        // If the target already exists, a warning is shown and the rename dialog stays open.
        if (new File(newPath).exists()) {
            title = activity.getString(R.string.title_warning);
            message = activity.getString(R.string.title_warning_file_exist);
            activity.createWarningDialog(title, message);
            return;
        }

        // Play stays disabled until onRenameResult or onRenameError re-enables it.
        activity.setPlayButtonEnabled(false);
        IB.c(emitter -> tryRename(fileRecording, processedName, emitter))
                .k(TK.a())
                .e(z1.a())
                .h(value -> onRenameResult(newPath, (Boolean) value), error -> onRenameError((Throwable) error));

        dialog.dismiss();
    }

    /**
     * Renames by name only, inside the current folder. An unresolvable path emits false.
     */
    public final void tryRename(String oldPath, String newName, KB emitter) {
        vf uri = wf.l(activity.context, oldPath, xf.FILE, true, true);
        boolean result = false;
        if (uri != null) {
            result = uri.r(newName);
        }
        if (!emitter.c()) {
            emitter.b(result);
        }
    }

    /**
     * On success, the new path replaces the current one and the file prefix counter drops by one,
     * never below 0: 5 becomes 4 and 0 stays 0.
     */
    public final void onRenameResult(String newPath, Boolean result) {
        if (result) {
            RecorderService.setFilePath(newPath);
            RecorderPreference.setCountPrefixFile(activity.context, Math.max(RecorderPreference.getCountPrefixFile(activity.context) - 1, 0));
            if (!activity.isDestroyedOrFinishing()) {
                Toast.makeText(activity, activity.getString(R.string.file) + " " + newPath + " " + activity.getString(R.string.file_was_saved), Toast.LENGTH_SHORT).show();
            }

        } else {
            if (!activity.isDestroyedOrFinishing()) {
                activity.createWarningDialog(activity.getString(R.string.title_warning), activity.getString(R.string.cannot_rename));
            }
        }
        activity.setPlayButtonEnabled(true);
    }

    public final void onRenameError(Throwable error) {
        Log.e("FileManager", "Quinn: filterAudio ", error);
        activity.setPlayButtonEnabled(true);
    }
}
