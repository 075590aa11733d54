package vr.audio.voicerecorder;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.misoundrecorder.UtilsFun;

import unnamed.AudioFileInfo;
import unnamed.IB;
import unnamed.KeyboardHelper;
import unnamed.PlaylistManager;
import unnamed.TK;
import unnamed.z1;

/**
 * OK handler of the rename dialog. An unchanged name just closes the dialog. Otherwise the rename
 * runs through an IB chain and the dialog closes right away, without waiting for the result.
 */
public class RenameClickListener
        implements View.OnClickListener {

    public final ListFileActivity activity;
    public final String originalName;
    public final EditText nameInput;
    public final String baseName;
    public final Dialog dialog;
    public final String parentPath;
    public final String extension;
    public final String oldPath;

    public RenameClickListener(ListFileActivity listFileActivity,
                               String FILE_NAME,
                               EditText editText,
                               String tempBaseName,
                               Dialog dialog,
                               String dirPath,
                               String extension,
                               String path_of_old) {
        activity = listFileActivity;
        originalName = FILE_NAME;
        nameInput = editText;
        baseName = tempBaseName;
        this.dialog = dialog;
        parentPath = dirPath;
        this.extension = extension;
        oldPath = path_of_old;
    }

    public static void logRenameError(Throwable throwable) {
        Log.e(
                "renameFileUtils",
                throwable.getMessage()
        );
    }

    public final String renameFile(
            String rootPath,
            String originalName,
            String baseName,
            String extension) {
        return UtilsFun.renameFileUtils(
                activity.activity,
                rootPath,
                originalName,
                baseName,
                extension
        );
    }

    /**
     * Handles the result string from UtilsFun.renameFileUtils. FAIL and EXISTS show a warning.
     * SUCCESS updates the playlist entry and reloads the list. CHOOSE_NEW_NAME shows a toast. Any
     * other value is ignored.
     */
    public final void applyRenameResult(String newName,
                                        String extension,
                                        String rootPath,
                                        String oldPath,
                                        String result) {
        switch (result) {
            case "RENAME_FILE_FAIL":
                activity.showWarning(
                        activity.getResources().getString(
                                R.string.error_file_was_not_be_rename
                        )
                );
                break;
            case "RENAME_FILE_EXISTS":
                activity.showWarning(
                        activity.getString(
                                R.string.title_warning_file_exist
                        )
                );
                break;
            case "RENAME_FILE_SUCCESS":
                String fileNameNew =
                        newName + extension;
                // For rootPath "/x/rec", newName "new" and extension ".m4a" the path is
                // "/x/rec/new.m4a".
                String pathFileNameNew =
                        rootPath
                                + "/"
                                + fileNameNew;
                AudioFileInfo fileInfo =
                        PlaylistManager.findByPath(oldPath);
                fileInfo.name = fileNameNew;
                fileInfo.path = pathFileNameNew;
                // If the renamed file is current, the current path and the shown name follow the
                // new name so playback stays attached to it.
                if (TextUtils.equals(
                        oldPath,
                        PlaylistManager.currentPath
                )) {
                    PlaylistManager.setCurrentPath(pathFileNameNew);
                    activity.tvNamePlaying.setText(
                            fileNameNew
                    );
                }
                activity.fileManager.loadAllAudio();
                break;
            case "CHOOSE_NEW_NAME":
                if (activity.isActivityUsable()) {
                    break;
                }
                Toast.makeText(
                        activity.activity,
                        activity.activity.getResources().getString(
                                R.string.can_not_rename
                        ),
                        Toast.LENGTH_SHORT
                ).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        String fileName = originalName;
        String newName = nameInput.getText().toString();
        // The comparison is exact, so a change in letter case still counts as a new name.
        if (TextUtils.equals(
                baseName,
                newName
        )) {
            KeyboardHelper.hide(
                    activity.activity,
                    nameInput.getWindowToken()
            );
            dialog.dismiss();
        } else {
            // Errors are only logged; the user sees nothing, because the dialog is already closed.
            IB.d(() ->
                            renameFile(
                                    parentPath,
                                    fileName,
                                    newName,
                                    extension
                            ))
                    .k(TK.a())
                    .e(z1.a())
                    .h(
                            result ->
                                    applyRenameResult(
                                            newName,
                                            extension,
                                            parentPath,
                                            oldPath,
                                            (String) result
                                    ),
                            throwable ->
                                    logRenameError((Throwable) throwable)
                    );
            KeyboardHelper.hide(
                    activity.activityContext,
                    nameInput.getWindowToken()
            );
            dialog.dismiss();
        }
    }
}
