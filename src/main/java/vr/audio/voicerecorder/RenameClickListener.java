/*
 * Handles the OK button of three rename dialogs, chosen by which constructor filled the fields:
 * mainActivity set means renameRecording, listActivity set means renameListFile, and otherwise the
 * FilePlayActivity flow in onClick. The FilePlayActivity and list flows call
 * UtilsFun.renameFileUtils on an io thread and switch on its status string on the main thread,
 * updating PlaylistManager entries, the selection and labels. The MainActivity flow renames
 * through DocumentFile and gets back a Boolean. Each flow closes its dialog without waiting for
 * the result.
 */
package vr.audio.voicerecorder;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileType;
import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.UtilsFun;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import unnamed.AudioFileInfo;
import unnamed.AudioFileManager;
import unnamed.KeyboardHelper;
import unnamed.PlaylistManager;

/**
 * Renames the file on a background thread when OK is clicked, then updates the UI. Serves the
 * rename dialogs of FilePlayActivity, ListFileActivity and MainActivity: the constructor used
 * decides which one onClick handles.
 */
public class RenameClickListener implements View.OnClickListener {
    /**
     * Name without extension as first shown in the input; an equal typed name counts as no change.
     */
    public String baseName;
    /**
     * Extension with its dot, added back to the typed name to form the new file name.
     */
    public String extension;
    public String parentPath;
    /**
     * Full current file name. The FilePlayActivity flow passes it to renameFileUtils, and
     * renameRecording compares the new name with it.
     */
    public String fileName;
    /**
     * Set only by the FilePlayActivity constructor; renameFile uses it first to choose the
     * Context.
     */
    public FilePlayActivity activity;
    // Set by ListFileActivity's constructor.
    public ListFileActivity listActivity;
    public String originalName;
    public EditText nameInput;
    public Dialog dialog;
    /**
     * Path before the rename in the list flow, used to find the PlaylistManager item and test the
     * selection.
     */
    public String oldPath;
    // Set by MainActivity's constructor.
    public MainActivity mainActivity;
    /**
     * The MainActivity dialog's name field.
     */
    public EditText input;

    public RenameClickListener(FilePlayActivity filePlayActivity, String base, String parent, String name, String ext) {
        activity = filePlayActivity;
        baseName = base;
        parentPath = parent;
        fileName = name;
        extension = ext;
    }

    public final String renameFile(String folder, String oldName, String newName, String ext) {
        // Takes the FilePlayActivity context when present, otherwise the list activity's. It runs
        // inside fromCallable on the io thread and returns a status string.
        Context context = activity != null ? FilePlayActivity.getActivity(activity) : listActivity.activity;
        return UtilsFun.renameFileUtils(context, folder, oldName, newName, ext);
    }

    @Override
    public void onClick(View view) {
        // The MainActivity and list flows return here; only the FilePlayActivity flow continues
        // below.
        if (mainActivity != null) {
            renameRecording(view);
            return;
        }
        if (listActivity != null) {
            renameListFile(view);
            return;
        }
        String newName = FilePlayActivity.getRenameInput(activity).getText().toString();
        // An unchanged name only closes the dialog and the keyboard.
        if (TextUtils.equals(baseName, newName)) {
            KeyboardHelper.hide(FilePlayActivity.getActivity(activity), FilePlayActivity.getRenameInput(activity).getWindowToken());
            FilePlayActivity.getCurrentDialog(activity).dismiss();
            return;
        }
        // The rename runs on Schedulers.io() and the status is handled on the main thread. Errors
        // are only logged.
        Observable.fromCallable(() -> {
            return RenameClickListener.this.renameFile(parentPath, fileName, newName, extension);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((status) -> {
            handleRenameResult(newName, extension, parentPath, status);
        }, (throwable) -> {
            logError(throwable);
        });
        // The keyboard and dialog close right away, before the rename finishes.
        KeyboardHelper.hide(FilePlayActivity.getActivity(activity), FilePlayActivity.getRenameInput(activity).getWindowToken());
        FilePlayActivity.getCurrentDialog(activity).dismiss();
    }

    public final void handleRenameResult(String newName, String extension, String parentPath, String status) {
        Log.d("renameFileUtils", "isRenameFile: " + status + " editFileInfo = " + FilePlayActivity.getCurrentPath(activity));
        switch (status) {
            // RENAME_FILE_FAIL shows an alert, CHOOSE_NEW_NAME a toast unless the activity is
            // gone, and RENAME_FILE_EXISTS a message dialog. Any other status is ignored.
            case "RENAME_FILE_FAIL":
                FilePlayActivity.showErrorMessage(activity, activity.getResources().getString(R.string.error_file_was_not_be_rename));
                return;
            case "CHOOSE_NEW_NAME":
                if (FilePlayActivity.isActivityGone(activity)) {
                    return;
                }
                Toast.makeText(FilePlayActivity.getActivity(activity), FilePlayActivity.getActivity(activity).getResources().getString(R.string.can_not_rename), Toast.LENGTH_SHORT).show();
                return;
            case "RENAME_FILE_SUCCESS":
                String nameNew = newName + extension;
                // For example, parentPath "/rec" with newName "talk" and extension ".mp3" gives
                // "/rec/talk.mp3".
                String pathNew = parentPath + "/" + nameNew;
                // activity.currentPath still holds the old path, so the selection moves only if it
                // pointed at that file.
                FilePlayActivity.updateSelectedPath(activity, pathNew, FilePlayActivity.getCurrentPath(activity));
                activity.tvTitle.setText(nameNew);
                activity.tvTitle.setSelected(true);
                // Single-file mode refreshes the detail panel. Playlist mode edits the matching
                // item in place, which is found by the old path.
                if (UtilsFun.isCutFile) {
                    if (!FilePlayActivity.isActivityGone(activity)) {
                        FilePlayActivity.refreshDetail(activity);
                    }
                } else {
                    AudioFileInfo item = PlaylistManager.findByPath(FilePlayActivity.getCurrentPath(activity));
                    item.name = nameNew;
                    item.path = pathNew;
                }
                // A finished activity gets a library reload instead of a list refresh.
                if (FilePlayActivity.isActivityGone(activity)) {
                    AudioFileManager.getInstance(activity.getApplicationContext()).loadAllAudio();
                    return;
                } else {
                    FilePlayActivity.refreshPlayList(activity);
                    return;
                }
            case "RENAME_FILE_EXISTS":
                String title = FilePlayActivity.getActivity(activity).getString(R.string.title_warning);
                String message = FilePlayActivity.getActivity(activity).getString(R.string.title_warning_file_exist);
                FilePlayActivity.showInfoDialog(activity, title, message);
                return;
            default:
                return;
        }
    }

    public static void logError(Throwable throwable) {
        Log.e("renameFileUtils", String.valueOf(throwable));
    }


    /**
     * Constructor for ListFileActivity's dialog, which supplies its own input field and dialog.
     */
    public RenameClickListener(ListFileActivity listFileActivity,
                               String fileName,
                               EditText editText,
                               String baseName,
                               Dialog dialog,
                               String dirPath,
                               String extension,
                               String oldPath) {
        listActivity = listFileActivity;
        originalName = fileName;
        nameInput = editText;
        this.baseName = baseName;
        this.dialog = dialog;
        parentPath = dirPath;
        this.extension = extension;
        this.oldPath = oldPath;
    }

    public static void logRenameError(Throwable throwable) {
        Log.e(
                "renameFileUtils",
                String.valueOf(throwable)
        );
    }

    /**
     * Applies the list flow's status. On success the matching item gets the new name and path; if
     * it was selected, the selection and now-playing label follow. The audio library is then
     * reloaded.
     */
    public final void applyRenameResult(String newName,
                                        String extension,
                                        String rootPath,
                                        String oldPath,
                                        String result) {
        ListFileActivity activity = listActivity;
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
                String pathFileNameNew =
                        rootPath
                                + "/"
                                + fileNameNew;
                AudioFileInfo fileInfo =
                        PlaylistManager.findByPath(oldPath);
                if (fileInfo != null) {
                    fileInfo.name = fileNameNew;
                    fileInfo.path = pathFileNameNew;
                }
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
                // The CHOOSE_NEW_NAME toast is skipped while the list activity is finishing.
                if (activity.isActivityFinishing()) {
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

    /**
     * OK handler of ListFileActivity's rename dialog. An unchanged name just closes the dialog.
     * Otherwise the rename runs through an Observable chain and the dialog closes right away,
     * without waiting for the result.
     */
    public final void renameListFile(View view) {
        ListFileActivity activity = listActivity;
        // Copied into a local so the background lambda uses the name as it was when OK was
        // clicked.
        String fileName = originalName;
        String newName = nameInput.getText().toString();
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
            Observable.fromCallable(() ->
                            renameFile(
                                    parentPath,
                                    fileName,
                                    newName,
                                    extension
                            ))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result ->
                                    applyRenameResult(
                                            newName,
                                            extension,
                                            parentPath,
                                            oldPath,
                                            result
                                    ),
                            throwable ->
                                    logRenameError(throwable)
                    );
            KeyboardHelper.hide(
                    activity.activityContext,
                    nameInput.getWindowToken()
            );
            dialog.dismiss();
        }
    }

    /**
     * Constructor for MainActivity's dialog, where fileName is the recording's current file name.
     */
    public RenameClickListener(MainActivity activity, EditText input, String fileName, Dialog dialog) {
        this.mainActivity = activity;
        this.input = input;
        this.fileName = fileName;
        this.dialog = dialog;
    }

    /**
     * OK handler of MainActivity's rename dialog. The new name gets the extension of the current
     * format and is checked against files in the save folder.
     */
    public final void renameRecording(View v) {
        MainActivity activity = mainActivity;

        // The file to rename is the one RecorderService reports; the new name comes from the
        // input.
        String fileRecording = RecorderService.getFilePath();
        KeyboardHelper.hide(activity.context, input.getWindowToken());

        // Leading spaces are cut before the name is checked.
        String typedName = UtilsFun.cutSpaceCharFirst(input.getText().toString());
        boolean fileNameIsSpace = UtilsFun.isAllSpaces(typedName);

        // A name isAllSpaces rejects shows a toast and leaves the dialog open.
        if (fileNameIsSpace) {
            Toast.makeText(activity.context, activity.getResources().getString(R.string.can_not_rename), Toast.LENGTH_SHORT).show();
            return;
        }
        // The extension follows the current format setting: ".wav" for WAV, otherwise ".mp3". For
        // example, "talk" becomes "talk.mp3".
        String processedName = typedName + (RecorderPreference.isFormatWAV(activity.context) ? ".wav" : ".mp3");
        String title;
        String message;
        // A name equal to the current one is reported as saved and closes the dialog without
        // renaming.
        if (processedName.equals(fileName)) {
            Toast.makeText(activity.context, activity.getString(R.string.file) + " " + fileName + " " + activity.getString(R.string.file_was_saved), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }
        // The target is checked in the configured save folder. An existing file shows a warning
        // and leaves the dialog open.
        String newPath = RecorderPreference.getChangSavePath(activity.context) + File.separator + processedName;

        if (new File(newPath).exists()) {
            title = activity.getString(R.string.title_warning);
            message = activity.getString(R.string.title_warning_file_exist);
            activity.createWarningDialog(title, message);
            return;
        }

        // The play button stays disabled until onRenameResult or onRenameError enables it again.
        activity.setPlayButtonEnabled(false);
        Observable.create((ObservableEmitter<Boolean> emitter) -> tryRename(fileRecording, processedName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onRenameResult(newPath, value), error -> onRenameError(error));

        dialog.dismiss();
    }

    public final void tryRename(String oldPath, String newName, ObservableEmitter<Boolean> emitter) {
        MainActivity activity = mainActivity;
        // A file that cannot be resolved gives false, like a failed rename. One value is emitted
        // unless the subscription has been disposed.
        DocumentFile documentFile = DocumentFileCompat.fromFullPath(activity.context, oldPath, DocumentFileType.FILE, true, true);
        boolean result = false;
        if (documentFile != null) {
            result = documentFile.renameTo(newName);
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(result);
        }
    }

    public final void onRenameResult(String newPath, Boolean result) {
        MainActivity activity = mainActivity;
        // On success the service's path follows the file, and the prefix counter drops by one,
        // floored at 0: 3 becomes 2, and 0 stays 0.
        if (result) {
            RecorderService.setFilePath(newPath);
            RecorderPreference.setCountPrefixFile(activity.context, Math.max(RecorderPreference.getCountPrefixFile(activity.context) - 1, 0));
            if (!activity.isDestroyedOrFinishing()) {
                Toast.makeText(activity, activity.getString(R.string.file) + " " + newPath + " " + activity.getString(R.string.file_was_saved), Toast.LENGTH_SHORT).show();
            }

        } else {
            // A failed rename shows a warning unless the activity is going away; the play button
            // is enabled again either way.
            if (!activity.isDestroyedOrFinishing()) {
                activity.createWarningDialog(activity.getString(R.string.title_warning), activity.getString(R.string.cannot_rename));
            }
        }
        activity.setPlayButtonEnabled(true);
    }

    public final void onRenameError(Throwable error) {
        MainActivity activity = mainActivity;
        // Errors are only logged, and the play button is enabled again so the screen stays usable.
        Log.e("FileManager", "Quinn: filterAudio ", error);
        activity.setPlayButtonEnabled(true);
    }
}
