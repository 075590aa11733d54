package vr.audio.voicerecorder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.misoundrecorder.UtilsFun;

import unnamed.KeyboardHelper;
import unnamed.Observable;
import unnamed.AudioPlaylist;
import unnamed.IoScheduler;
import unnamed.AudioFileManager;
import unnamed.AudioFileInfo;
import unnamed.MainScheduler;

/** Renames the file on a background thread when OK is clicked, then updates the UI. */
public class RenameClickListener implements View.OnClickListener {
    public final String baseName;
    public final String extension;
    public final String parentPath;
    public final String fileName;
    public final FilePlayActivity activity;

    /**
     * Values are captured when the dialog opens. baseName lets onClick detect an unchanged name.
     */
    public RenameClickListener(FilePlayActivity filePlayActivity, String base, String parent, String name, String ext) {
        activity = filePlayActivity;
        baseName = base;
        parentPath = parent;
        fileName = name;
        extension = ext;
    }

    /**
     * Returns the status string handled in handleRenameResult.
     */
    public final String renameFile(String folder, String oldName, String newName, String ext) {
        return UtilsFun.renameFileUtils(FilePlayActivity.getActivity(activity), folder, oldName, newName, ext);
    }

    @Override
    public void onClick(View view) {
        String newName = FilePlayActivity.getRenameInput(activity).getText().toString();
        // An unchanged name just closes the dialog without any file I/O.
        if (TextUtils.equals(baseName, newName)) {
            KeyboardHelper.hideKeyboard(FilePlayActivity.getActivity(activity), FilePlayActivity.getRenameInput(activity).getWindowToken());
            FilePlayActivity.getCurrentDialog(activity).dismiss();
            return;
        }
        // The rename runs on the IO scheduler, and the result is delivered on the main thread.
        Observable.fromCallable(() -> {
            return RenameClickListener.this.renameFile(parentPath, fileName, newName, extension);
        }).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe((isRenameFile) -> {
            handleRenameResult(newName, extension, parentPath, isRenameFile);
        }, (throwable) -> {
            logError(throwable);
        });
        // The dialog closes right away, before the rename finishes, so the result handler must
        // check whether the activity is gone.
        KeyboardHelper.hideKeyboard(FilePlayActivity.getActivity(activity), FilePlayActivity.getRenameInput(activity).getWindowToken());
        FilePlayActivity.getCurrentDialog(activity).dismiss();
    }

    /**
     * Unknown status strings are ignored.
     */
    public final void handleRenameResult(String newName, String extension, String parentPath, String isRenameFile) {
        Log.d("renameFileUtils", "isRenameFile: " + isRenameFile + " editFileInfo = " + FilePlayActivity.getCurrentPath(activity));
        switch (isRenameFile) {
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
                // The new path joins the parent and the new name with "/".
                String pathNew = parentPath + "/" + nameNew;
                // getCurrentPath still holds the old path here, so it matches the selection being
                // renamed.
                FilePlayActivity.updateSelectedPath(activity, pathNew, FilePlayActivity.getCurrentPath(activity));
                activity.tvTitle.setText(nameNew);
                activity.tvTitle.setSelected(true);
                if (UtilsFun.isCutFile) {
                    if (!FilePlayActivity.isActivityGone(activity)) {
                        FilePlayActivity.refreshDetail(activity);
                    }
                } else {
                    // In playlist mode the matching item is updated in place.
                    AudioFileInfo item = AudioPlaylist.findItemByPath(FilePlayActivity.getCurrentPath(activity));
                    item.name = nameNew;
                    item.path = pathNew;
                }
                // If the activity is gone, the audio library is reloaded with the application
                // context instead of refreshing the list.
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
        Log.e("renameFileUtils", throwable.getMessage());
    }
}
