/*
 * Lists audio files from fileManager in a selectable list and runs file actions and a small player
 * over that selection. Loads, searches and sorts go through fileManager, which reports back
 * through the Callback that onFilesLoaded implements; there the adapter, counters and selection
 * panels are redrawn. Deletes and trash moves run on ioExecutor and return a (success, folder)
 * pair. A non-null folder starts a storageHelper grant, whose callbacks rerun the same action by
 * request code. Playback state lives in the static AudioPlayer and PlaylistManager, which the
 * lifecycle methods attach, detach, stop and release.
 */
package vr.audio.voicerecorder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.UtilsFun;
import com.anggrayudi.storage.callback.FolderCallback;
import com.anggrayudi.storage.callback.MultipleFileCallback;
import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileType;
import com.anggrayudi.storage.file.DocumentFileUtils;
import com.anggrayudi.storage.file.FileFullPath;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdUtils;
import unnamed.AlertDialogBuilder;
import unnamed.AudioFileAdapter;
import unnamed.AudioFileInfo;
import unnamed.AudioFileManager;
import unnamed.AudioPlayer;
import unnamed.AudioUtils;
import unnamed.DriveSyncHelper;
import unnamed.DropboxHelper;
import unnamed.FileCloudChangedEvent;
import unnamed.FilePickerHelper;
import unnamed.InterstitialHolder;
import unnamed.KeyboardHelper;
import unnamed.MailUtils;
import unnamed.OneDriveHelper;
import unnamed.PlaybackListener;
import unnamed.PlaylistManager;
import unnamed.ReloadAdsEvent;
import unnamed.RewardAdLimiter;
import unnamed.TrashUtils;
import unnamed.ViewVisibility;

import vr.audio.voicerecorder.cloud.CloudActivity;
import vr.audio.voicerecorder.cloud.CloudUtils;
import vr.audio.voicerecorder.fixed.FixAudio;
import vr.audio.voicerecorder.ringdroid.RingtoneEditActivity;
import vr.audio.voicerecorder.storage.StorageUtils;
import vr.audio.voicerecorder.trash.RecycleBinActivity;
import vr.audio.voicerecorder.ui.WrapContentLinearLayoutManager;

/**
 * Screen that lists recordings and acts on the selection: play, rename, cut, move, share, delete
 * or trash, upload and import. Request codes in use are 1 for the ringtone editor, 2 for the file
 * picker, 1012 and 1013 for the fix dialog, and 1313, 1414, 1515 and 12122 for storage grants
 * passed through storageHelper.
 */
@SuppressLint({"NonConstantResourceId", "CheckResult"})
public class ListFileActivity extends IAPActivity
        implements PlaybackListener, AudioFileManager.Callback {

    // Backs the recycler view and holds the selection that most actions read. It is created in
    // onCreate, so methods that use it without a null check assume onCreate has already run.
    public AudioFileAdapter adapter;
    // Self-reference assigned early in onCreate. Listeners, helpers and dialogs use it as their
    // Context or Activity, so it must be set before any of them is built or runs.
    public ListFileActivity activity;

    @BindView(R.id.layout_menu_option)
    View mLayoutMenu;
    @BindView(R.id.layout_menu_cloud)
    View mLayoutCloud;
    @BindView(R.id.progress_seekbar)
    SeekBar progressSeekbar;
    @BindView(R.id.edt_seach)
    EditText edtSearch;
    @BindView(R.id.ctrl_tv_count)
    TextView tvCountChecked;
    @BindView(R.id.layout_slide)
    View layoutSlide;
    @BindView(R.id.layout_sort_option)
    View layoutSortOption;
    @BindView(R.id.image_sort_ascending)
    ImageView imgSortAscending;
    @BindView(R.id.image_sort_descending)
    ImageView imgSortDescending;
    @BindView(R.id.view_control_item)
    View mViewCtrlItem;
    @BindView(R.id.layout_control)
    View mViewCtrlPlay;

    @BindView(R.id.ctrl_hide)
    TextView ctrHide;
    @BindView(R.id.iv_control_play_pause)
    ImageView btnControlPlayPause;
    @BindView(R.id.iv_control_next)
    ImageView btnControlNext;
    @BindView(R.id.iv_control_pre)
    ImageView btnControlPre;
    @BindView(R.id.total_files)
    TextView totalFiles;
    @BindView(R.id.duration_time)
    TextView durationTime;
    @BindView(R.id.tv_name_file)
    TextView tvNamePlaying;
    @BindView(R.id.tv_number)
    TextView tvIndexPlay;
    @BindView(R.id.layout_search)
    RelativeLayout mLayoutSearch;
    @BindView(R.id.btn_search_list)
    ImageView btnSearch;
    @BindView(R.id.image_delete_search)
    ImageView ivDeleteSearch;
    @BindView(R.id.tv_remove_ads)
    LinearLayout layout_remove_ads;
    // Check marks for the sort types, stored in the order date, name, duration, size. Index i
    // therefore belongs to sort type i + 1, which is how updateSortIcons reads the array.
    public final ImageView[] sortIcons = new ImageView[4];
    public int adShowCount;
    // Single worker for delete and trash passes. Two passes started in quick succession run one
    // after the other, never over the same selection at the same time. It is shut down in
    // onDestroy.
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    // Runs fixAudioCheck off the main thread when the screen is created. It is a separate thread
    // from ioExecutor, so that check does not queue behind a delete or trash pass.
    public final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();
    // The file being renamed. OnClickRename stores the first selected item here before any access
    // request. When a grant later returns with 1313 and showRenameDialog runs again, it still
    // works on the same file.
    public AudioFileInfo selectedItem;

    public AudioFileManager fileManager;
    // Target folder of the move in progress. The Move button clears it before opening the picker.
    // onStorageAccessGranted sets it from the picker result and keeps it across a 12122 grant, so
    // the move resumes with the same target.
    public DocumentFile destinationFolder;

    // Holds the storage-note subscription and is released with dispose() in onDestroy.
    public final CompositeDisposable disposables = new CompositeDisposable();

    // Set when picked files are imported, so the "unsupported file" toast is shown only once.
    public boolean pickingFile = false;

    // Opens a details dialog for the first selected file showing name, modified time, storage
    // location with a note, size and duration. Nothing opens when the dialog is already showing,
    // the adapter is missing, nothing is selected or the file no longer exists on disk.
    @OnClick(R.id.btn_info_top_bar)
    public void onClickInfo() {
        if (detailDialog != null && detailDialog.isShowing()) {
            return;
        }

        AudioFileAdapter selectionAdapter = adapter;
        if (selectionAdapter == null) {
            return;
        }

        AudioFileInfo fileInfo = selectionAdapter.getFirstSelected();
        if (fileInfo == null) {
            return;
        }

        File audioFile = fileInfo.getFile();
        if (!audioFile.exists()) {
            return;
        }

        // Kept in detailDialog so a second tap is ignored while it shows, and so onDestroy can
        // dismiss it.
        detailDialog = new Dialog(activity);
        detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so the window adds no background of its own behind the
        // layout.
        detailDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));
        detailDialog.setContentView(R.layout.dialog_detail);

        TextView nameView =
                detailDialog.findViewById(
                        R.id.dialog_detail_name
                );
        String titleName =
                getResources().getString(
                        R.string.detail_name
                ) + ": " + audioFile.getName();
        nameView.setText(titleName);

        TextView dateView =
                detailDialog.findViewById(
                        R.id.dialog_detail_time_creat
                );
        // The shown creation time is the file's last-modified time, since java.io.File offers no
        // creation time.
        Date createdAt =
                new Date(audioFile.lastModified());
        // Year-month-day, two spaces, then the 24-hour hour and minute, formatted with the
        // device's default locale.
        String createdTime =
                new SimpleDateFormat(
                        "yyyy-MM-dd  HH:mm",
                        Locale.getDefault()
                ).format(createdAt);
        dateView.setText(
                getResources().getString(
                        R.string.create_time
                ) + " " + createdTime
        );

        // Root of shared external storage. Below it is matched as a substring to tell internal
        // storage from an SD card.
        String internalRoot =
                Environment.getExternalStorageDirectory()
                        .toString();

        TextView locationNoteView =
                detailDialog.findViewById(
                        R.id.note_location
                );
        TextView locationView =
                detailDialog.findViewById(
                        R.id.dialog_detail_location
                );

        String locationPrefix =
                getResources().getString(
                        R.string.detail_location
                ) + ": ";

        // The app directory is tested first, so a file under it is labelled app storage and shows
        // no path, even when its path also contains the internal root. A path matching neither
        // prefix is labelled SD card.
        if (audioFile.getAbsolutePath().contains(
                StorageUtils.getAppDir(activity)
        )) {
            locationView.setText(
                    locationPrefix
                            + "["
                            + getResources().getString(
                            R.string.app_storage
                    ) + "] "
            );

            String defaultStorageNote =
                    getResources().getString(
                            R.string.note_default_storage
                    );
            locationNoteView.setText(
                    "[" + defaultStorageNote + "]"
            );
        } else if (audioFile.getPath().contains(
                internalRoot
        )) {
            locationView.setText(
                    locationPrefix
                            + "["
                            + getResources().getString(
                            R.string.internal_storage
                    ) + "] "
                            + audioFile.getPath()
            );
            locationNoteView.setText(
                    UtilsFun.noteStorage(
                            activity,
                            false
                    )
            );
        } else {
            locationView.setText(
                    locationPrefix
                            + "["
                            + getResources().getString(
                            R.string.sd_card
                    ) + "] "
                            + audioFile.getPath()
            );
            locationNoteView.setText(
                    UtilsFun.noteStorage(
                            activity,
                            true
                    )
            );
        }

        TextView sizeView =
                detailDialog.findViewById(
                        R.id.dialog_detail_size
                );
        // length() gives the byte count that UtilsFun.formatFileSize turns into text; it is zero
        // if the file vanished after the exists() check.
        String sizeText =
                getResources().getString(
                        R.string.detail_size
                ) + ": "
                        + UtilsFun.formatFileSize(
                        audioFile.length()
                );
        sizeView.setText(sizeText);

        TextView durationView =
                detailDialog.findViewById(
                        R.id.dialog_detail_duration
                );
        String durationLabel =
                getResources().getString(
                        R.string.duration
                );

        // AudioUtils.loadDurationAsync gets the target view and the label along with the path. The
        // text it returns is what the view shows when the dialog opens.
        durationView.setText(
                durationLabel
                        + " "
                        + AudioUtils.loadDurationAsync(
                        audioFile.getPath(),
                        durationView,
                        durationLabel
                )
        );

        // Recorded as currentDialog so onPause dismisses it.
        currentDialog = detailDialog;
        currentDialog.show();
    }

    // Builds the rename dialog for selectedItem, which OnClickRename sets. A missing or deleted
    // file gets a warning instead, and an open rename dialog blocks a second one. The rename
    // itself is done by RenameClickListener, using the pieces of the name split out below.
    public final void showRenameDialog() {
        if (selectedItem == null
                || selectedItem.getFile() == null
                || !selectedItem.getFile().exists()) {
            showWarning(
                    getResources().getString(
                            R.string.error_file_was_not_be_rename
                    )
            );
            return;
        }

        if (renameDialog != null
                && renameDialog.isShowing()) {
            return;
        }

        renameDialog = new Dialog(this);
        Dialog dialog = renameDialog;
        dialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE
        );
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(0)
                );
        // Outside taps do not close it, so a half-typed name is kept. Only the two buttons close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(
                R.layout.dialog_rename_file
        );

        LinearLayout adsContainer =
                dialog.findViewById(
                        R.id.ll_ads_container_common
                );
        // The banner goes into the dialog only while one exists. onAdsRemoved sets bannerAd to
        // null, so after that the container stays empty.
        if (bannerAd != null) {
            MainActivity.attachAdView(
                    this,
                    adsContainer,
                    bannerAd
            );
        }

        TextView okButton =
                dialog.findViewById(
                        R.id.btn_ok
                );
        TextView cancelButton =
                dialog.findViewById(
                        R.id.btn_cancel
                );
        okButton.setText(
                getResources().getString(
                        android.R.string.ok
                )
        );
        cancelButton.setText(
                getResources().getString(
                        android.R.string.cancel
                )
        );

        File sourceFile =
                selectedItem.getFile();
        String sourcePath =
                sourceFile.getPath();
        EditText nameInput =
                dialog.findViewById(
                        R.id.edt_file_name
                );
        String parentDirectory =
                sourceFile.getParent();
        String fileName =
                sourceFile.getName();
        // The name is split at the last dot, and the dot stays with the extension. For
        // "memo.take2.m4a" the extension is ".m4a" and the editable part is "memo.take2".
        String extension =
                fileName.substring(
                        fileName.lastIndexOf(".")
                );
        String currentName =
                fileName.substring(
                        0,
                        fileName.lastIndexOf(".")
                );

        nameInput.setText(currentName);
        // Puts the cursor after the prefilled name so typing continues at its end.
        nameInput.setSelection(currentName.length());
        nameInput.requestFocus();

        TextView message =
                renameDialog.findViewById(
                        R.id.tv_content
                );
        message.setText(
                getResources().getString(
                        R.string.edit_file_name
                ) + ": " + fileName
        );

        // RenameClickListener receives the dialog, the input field and the original name split
        // into folder, base name, extension and full path.
        okButton.setOnClickListener(
                new RenameClickListener(
                        this,
                        fileName,
                        nameInput,
                        currentName,
                        dialog,
                        parentDirectory,
                        extension,
                        sourcePath
                )
        );
        // The keyboard is hidden with the input's window token before dismissing, while the field
        // is still attached to a window.
        cancelButton.setOnClickListener(
                view -> {
                    KeyboardHelper.hide(
                            activityContext,
                            nameInput.getWindowToken()
                    );
                    dialog.dismiss();
                }
        );

        currentDialog = dialog;

        // Any exception from showing the dialog or opening the keyboard is swallowed. The screen
        // then keeps running without the dialog.
        try {
            dialog.show();
            new KeyboardHelper(
                    activityContext,
                    nameInput
            ).show();
        } catch (Exception ignored) {
        }
    }

    // Returns true when access is already available for the handle built from the file. Otherwise
    // it asks the user to grant access and returns false, and the caller must stop. After the
    // grant, storageHelper calls handleStorageResult or handleDirectoryResult with the same
    // requestCode, which repeats the operation.
    public final boolean ensureFileAccess(
            File file,
            DocumentFileType selectionType,
            int requestCode
    ) {
        // Access counts as present only when a handle can be built and checkRequirements accepts
        // it. If either step fails, the grant prompt below is shown.
        DocumentFile documentFile =
                DocumentFileCompat.fromFile(
                        activity,
                        file,
                        selectionType,
                        true,
                        true
                );

        if (documentFile != null
                && DocumentFileUtils.checkRequirements(
                documentFile,
                activity,
                true,
                true
        )) {
            return true;
        }

        // Only 1313 gets the rename wording. Every other code, including 1414 and 1515, shows the
        // delete wording.
        int message =
                requestCode == 1313
                        ? R.string.grant_rename
                        : R.string.grant_delete;

        new AlertDialogBuilder(this)
                .setTitle(
                        R.string.grant_permission
                )
                .setMessage(message)
                .useDefaultButtons()
                .setPositiveText(R.string.str_continue)
                .setCallback(new AlertDialogBuilder.PositiveCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // The two branches differ only in which storageHelper method gets the
                        // request; FileFullPath is built from the same file in both.
                        if (AudioUtils.isAndroid11OrLater()) {
                            storageHelper.requestStorageAccess(
                                    requestCode,
                                    new FileFullPath(
                                            activity,
                                            file
                                    )
                            );
                        } else {
                            storageHelper.requestStorageAccess(
                                    requestCode,
                                    new FileFullPath(
                                            activity,
                                            file
                                    )
                            );
                        }
                    }
                })
                .show();

        // False here means only that the prompt is up. The caller's action resumes later through
        // the storage callbacks, not through this return value.
        return false;
    }

    // Shows a plain alert with an OK button. Nothing is shown once the activity is finishing,
    // since a dialog needs a live window to attach to.
    public final void showWarning(String message) {
        if (isActivityFinishing()) {
            return;
        }
        warningDialog =
                new AlertDialog.Builder(this)
                        .setTitle(
                                getString(
                                        R.string.title_warning
                                )
                        )
                        .setMessage(message)
                        .setIcon(
                                android.R.drawable.ic_dialog_alert
                        )
                        .setPositiveButton(
                                "Ok",
                                (dialog, which) ->
                                        warningDialog.dismiss()
                        )
                        .create();

        // Tracked as currentDialog so onPause closes it.
        currentDialog = warningDialog;
        warningDialog.show();
    }

    // Shows the cloud status layout with a single OK button that closes it. Apart from
    // currentDialog it touches no state in this class.
    public void showCloudStatusDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE
        );
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(0)
                );
        dialog.setContentView(
                R.layout.dialog_status_cloud
        );

        TextView ok =
                dialog.findViewById(
                        R.id.btn_ok
                );
        ok.setOnClickListener(
                view -> dialog.dismiss()
        );

        currentDialog = dialog;
        dialog.show();
    }

    // Request codes: 1313 rename, 1414 move to trash, 1515 delete; any other code is a move.
    public final Unit handleDirectoryResult(
            Integer requestCode,
            DocumentFile directory
    ) {
        if (requestCode == 1313) {
            showRenameDialog();
        } else if (requestCode == 1414) {
            moveToTrash();
        } else if (requestCode == 1515) {
            deletePermanently();
        } else {
            onStorageAccessGranted(
                    requestCode,
                    directory
            );
        }
        return null;
    }

    // Same dispatch as handleDirectoryResult. storageHelper calls this one after an access grant
    // and the other after a folder pick, so both paths reach the same action table. The null
    // return satisfies the Kotlin Unit type of the callbacks.
    public final Unit handleStorageResult(
            Integer requestCode,
            DocumentFile directory
    ) {
        if (requestCode == 1313) {
            showRenameDialog();
        } else if (requestCode == 1414) {
            moveToTrash();
        } else if (requestCode == 1515) {
            deletePermanently();
        } else {
            onStorageAccessGranted(
                    requestCode,
                    directory
            );
        }
        return null;
    }

    // Moves the selected files to destinationFolder. If a file gives no handle from fromFile,
    // nothing is moved in this pass: the list is cleared and access to that file's folder is
    // requested with 12122. After the grant this method runs again with the same destination and
    // works through the remaining selection.
    public final void onStorageAccessGranted(
            int requestCode,
            DocumentFile directory
    ) {
        // A 12122 result carries the source folder that was just granted, not a destination, so it
        // must not overwrite destinationFolder. Any other code delivers the folder the user picked
        // as the target.
        if (requestCode != 12122) {
            destinationFolder = directory;
        }

        // Without a target there is nothing to move, so the call is logged and dropped.
        if (destinationFolder == null) {
            Log.e(
                    "List",
                    "Dev: setOnStorageAccessGranted folderDestination = null"
            );
            return;
        }

        // The target's absolute path is compared below with each selected file's parent folder.
        String folderDestinationPath =
                DocumentFileUtils.getAbsolutePath(
                        destinationFolder,
                        activity
                );

        if (adapter.getSelectedItems().size() > 0) {
            List list =
                    new ArrayList();

            // A file already in the target folder is deselected and skipped, so a mixed selection
            // only moves the files whose folder actually changes.
            for (AudioFileInfo fileInfo : adapter.getSelectedItems()) {
                if (TextUtils.equals(
                        fileInfo.getFile()
                                .getParentFile()
                                .getPath(),
                        folderDestinationPath
                )) {
                    adapter.deselect(fileInfo.path);
                } else {
                    DocumentFile documentFile =
                            DocumentFileCompat.fromFile(
                                    activity,
                                    fileInfo.getFile(),
                                    DocumentFileType.FILE,
                                    true,
                                    true
                            );

                    if (documentFile != null) {
                        list.add(documentFile);
                    } else {
                        // Clearing the collected handles makes the whole pass wait for the grant.
                        // Nothing is moved now; the rerun after the grant rebuilds the list from
                        // the selection as it then stands.
                        list.clear();
                        Log.i(
                                "List",
                                "Dev: DocumentFileCompat.fromFile null "
                                        + fileInfo.path
                        );

                        TextView messageView =
                                new TextView(activity);
                        // Side padding of 20 dp, converted to pixels for this device's density.
                        int padding =
                                AudioUtils.dpToPx(
                                        activity,
                                        20f
                                );
                        messageView.setPadding(
                                padding,
                                0,
                                padding,
                                0
                        );
                        messageView.setText(
                                fileInfo.getFile()
                                        .getParent()
                        );

                        // The message view shows the folder that needs access.
                        new AlertDialogBuilder(this)
                                .setTitle(
                                        R.string
                                                .grant_permission
                                )
                                .setMessage(
                                        R.string.grant_move
                                )
                                .setView(
                                        messageView,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                .useDefaultButtons()
                                .setPositiveText(
                                        R.string
                                                .str_continue
                                )
                                .setCallback(new AlertDialogBuilder.PositiveCallback() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        if (AudioUtils
                                                .isAndroid11OrLater()) {
                                            storageHelper
                                                    .requestStorageAccess(
                                                            12122,
                                                            new FileFullPath(
                                                                    activity,
                                                                    fileInfo.getFile()
                                                                            .getParentFile()
                                                            )
                                                    );
                                        } else {
                                            storageHelper
                                                    .requestStorageAccess(
                                                            12122,
                                                            new FileFullPath(
                                                                    activity,
                                                                    fileInfo.getFile()
                                                                            .getParentFile()
                                                            )
                                                    );
                                        }
                                    }
                                })
                                .show();
                        // Only the first inaccessible folder is asked about in a pass, so the loop
                        // stops here.
                        break;
                    }
                }
            }

            // The list is empty when every selected file was already in the target or a grant was
            // requested, and then no task starts.
            if (list.size() > 0) {
                new MoveFilesTask(
                        list,
                        destinationFolder
                )
                        .execute(new Void[0]);
            }
        }
    }

    // Runs collectSelectionForDelete on ioExecutor. On success the pair goes to handleTrashResult
    // with 1515, so a folder lacking access prompts a grant that reruns this delete. On failure
    // null and -1 are passed, which only reloads and refreshes. Both listeners run on the main
    // thread.
    public final void deletePermanently() {
        createDeleteTask()
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        onResult((Pair) obj);
                    }

                    public void onResult(Pair deleteSelectionResult) {
                        handleTrashResult(
                                deleteSelectionResult,
                                1515
                        );
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        exception.printStackTrace();
                        handleTrashResult(
                                null,
                                -1
                        );
                    }
                });
    }

    // Same flow as deletePermanently, with collectSelectionForTrash and code 1414. The order the
    // listeners are added in does not matter, because only one of them fires.
    public final void moveToTrash() {
        createTrashTask()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        exception.printStackTrace();
                        handleTrashResult(
                                null,
                                -1
                        );
                    }
                })
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        onResult((Pair) obj);
                    }

                    public void onResult(Pair deleteSelectionResult) {
                        handleTrashResult(
                                deleteSelectionResult,
                                1414
                        );
                    }
                });
    }

    // Opens RingtoneEditActivity on the first selected file. Playback is paused first and the mini
    // player shows the play icon. The editor's result comes back as request code 1 in
    // onActivityResult, which opens the player on the returned path.
    public final void startRingtoneEdit() {
        clearSearchFocus();

        if (AudioPlayer.isPlaying()) {
            AudioPlayer.pause();
            stopProgressUpdates();
            btnControlPlayPause
                    .setImageResource(
                            R.drawable
                                    .button_play_mini
                    );
        }

        AudioFileAdapter selectionAdapter = adapter;
        if (selectionAdapter == null) {
            return;
        }

        AudioFileInfo fileInfo =
                selectionAdapter.getFirstSelected();
        if (fileInfo == null) {
            return;
        }

        File file = fileInfo.getFile();
        if (!file.exists()) {
            return;
        }

        try {
            // The file path is parsed as the data Uri and the component is set explicitly, so only
            // this app's editor receives the EDIT action.
            Intent intent =
                    new Intent(
                            "android.intent.action.EDIT",
                            Uri.parse(
                                    file.getPath()
                            )
                    );
            intent.setClassName(
                    getPackageName(),
                    RingtoneEditActivity.class
                            .getName()
            );
            startActivityForResult(
                    intent,
                    1
            );
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Applies the outcome of a delete or trash pass on the main thread. It reloads the list,
    // repairs playback if the current file went away, and refreshes the selection panels. Then it
    // handles the (success, folder) pair.
    public final void handleTrashResult(
            Pair deleteSelectionResult,
            int requestCode
    ) {
        // The list is reloaded first so the removed files drop out of the adapter.
        fileManager.loadAllAudio();

        // If a track was current but PlaylistManager no longer finds it, the first remaining
        // playlist item becomes current and plays. With an empty playlist, the current path is
        // cleared, the player stops and the play icon is shown.
        if (!PlaylistManager.isCurrentEmpty()) {
            if (PlaylistManager.getCurrent() == null) {
                if (!PlaylistManager.getItems()
                        .isEmpty()) {
                    AudioFileInfo nextPlayableItem =
                            PlaylistManager.get(0);
                    PlaylistManager.setCurrentPath(
                            nextPlayableItem.path
                    );
                    playFile(
                            nextPlayableItem.path
                    );
                } else {
                    PlaylistManager.setCurrentPath("");
                    AudioPlayer.stop();
                    stopProgressUpdates();
                    btnControlPlayPause
                            .setImageResource(
                                    R.drawable
                                            .button_play_mini
                            );
                }
            }
            // The position label is rewritten because removals can change both the index and the
            // total.
            updateIndexText();
        }

        refreshSelectionUi();

        // first is read as the success flag and second as a folder that still needs access. A
        // non-null second starts a grant request with requestCode, so the same action reruns
        // afterwards.
        if (deleteSelectionResult != null) {
            if (deleteSelectionResult.second != null) {
                ensureFileAccess(
                        (File) deleteSelectionResult.second,
                        DocumentFileType.FOLDER,
                        requestCode
                );
            }

            // The success toast is only for trash moves with no pending grant. A permanent delete
            // never shows it, and neither does a trash pass that also needs folder access.
            if ((Boolean) deleteSelectionResult.first
                    && deleteSelectionResult.second == null
                    && requestCode == 1414) {
                Toast.makeText(
                        activity,
                        getString(
                                R.string
                                        .move_trash_success
                        ),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    @Override
    public void setAdsVisible(boolean visible) {
        ViewVisibility.setVisible(
                layout_remove_ads,
                !visible
        );
    }

    // Picks the bottom and side panels from the selection count. With nothing selected, the mini
    // player returns if a track is current and the playlist is not empty; otherwise both bottom
    // bars hide. One selection shows the slide layout and the item controls, two or more hide the
    // slide layout and keep the item controls, and the counter shows the count, including 0.
    public void refreshSelectionUi() {
        int selectedCount = adapter.getSelectedCount();

        if (selectedCount <= 0) {
            ViewVisibility.setVisible(
                    layoutSlide,
                    false
            );
            if (PlaylistManager.isCurrentEmpty() || PlaylistManager.size() <= 0) {
                ViewVisibility.setVisible(
                        mViewCtrlPlay,
                        false
                );
                ViewVisibility.setVisible(
                        mViewCtrlItem,
                        false
                );
            } else {
                showPlayControl();
            }
        } else if (selectedCount == 1) {
            showSlideLayout();
            showControlItem();
        } else {
            ViewVisibility.setVisible(
                    layoutSlide,
                    false
            );
            showControlItem();
        }

        tvCountChecked.setText(
                String.valueOf(
                        selectedCount
                )
        );
    }

    // Wraps collectSelectionForTrash in a Task on ioExecutor, so file access stays off the main
    // thread and the pair becomes the Task result.
    public final Task createTrashTask() {
        return Tasks.call(
                ioExecutor,
                this::collectSelectionForTrash
        );
    }

    // Same as createTrashTask for collectSelectionForDelete. Both use ioExecutor, so a delete pass
    // and a trash pass never overlap.
    public final Task createDeleteTask() {
        return Tasks.call(
                ioExecutor,
                this::collectSelectionForDelete
        );
    }

    // Deletes each selected file whose handle passes checkRequirements and returns (any deleted,
    // last folder lacking access). For example, three selected files, two accessible and one in a
    // folder without access, give (true, that folder). The items are copied first so the loop
    // walks a fixed snapshot.
    public final Pair collectSelectionForDelete() {
        ArrayList items =
                new ArrayList(
                        adapter.getItems()
                );
        boolean deleted =
                false;
        File folderWithoutAccess =
                null;

        for (int i = 0; i < items.size(); i++) {
            AudioFileInfo audioInfo =
                    (AudioFileInfo) items.get(i);
            // Walks every item and filters on the selected flag, rather than asking the adapter
            // for its selected items.
            if (!audioInfo.isSelected()) {
                continue;
            }

            File audioFile =
                    audioInfo.getFile();
            DocumentFile documentFile =
                    DocumentFileCompat.fromFile(
                            activity,
                            audioFile,
                            DocumentFileType.FILE,
                            true,
                            true
                    );

            if (documentFile != null
                    && DocumentFileUtils.checkRequirements(
                    documentFile,
                    activity,
                    true,
                    true
            )) {
                // Playlist entries are removed only for files whose delete() call returned true.
                if (documentFile.delete()) {
                    PlaylistManager.removeByPath(
                            audioFile.getPath()
                    );
                    deleted =
                            true;
                }
            } else {
                // Overwritten on each failure, so with several inaccessible folders only the last
                // one is reported and granted per pass.
                folderWithoutAccess =
                        audioFile.getParentFile();
            }
        }

        return Pair.create(
                deleted,
                folderWithoutAccess
        );
    }

    // Moves each selected file into the recycle bin by renaming it to the display name from
    // TrashUtils.createTrashEntry. Returns (any moved, last folder lacking access), read by
    // handleTrashResult the same way as the delete pair.
    public final Pair collectSelectionForTrash() {
        ArrayList selectedItems =
                new ArrayList(
                        adapter.getSelectedItems()
                );
        boolean movedToTrash =
                false;
        File failedFolder =
                null;

        for (int i = 0; i < selectedItems.size(); i++) {
            File audioFile =
                    ((AudioFileInfo) selectedItems.get(i)).getFile();
            Pair trashData =
                    TrashUtils.createTrashEntry(audioFile);
            // A file for which createTrashEntry gives null is skipped. It counts neither as moved
            // nor as needing access.
            if (trashData == null) {
                continue;
            }

            String trashPath =
                    (String) trashData.first;
            String trashDisplayName =
                    (String) trashData.second;
            DocumentFile documentFile =
                    DocumentFileCompat.fromFile(
                            activity,
                            audioFile,
                            DocumentFileType.FILE,
                            true,
                            true
                    );

            if (documentFile != null
                    && DocumentFileUtils.checkRequirements(
                    documentFile,
                    activity,
                    true,
                    true
            )) {
                // The trash path is only checked for being non-empty; the move itself is the
                // rename. The playlist entry is dropped only when the rename succeeds.
                if (!TextUtils.isEmpty(trashPath)
                        && documentFile.renameTo(
                        trashDisplayName
                )) {
                    PlaylistManager.removeByPath(
                            audioFile.getPath()
                    );
                    movedToTrash = true;
                }
            } else {
                // As in the delete pass, the last inaccessible folder wins.
                failedFolder =
                        audioFile.getParentFile();
            }
        }

        return Pair.create(
                movedToTrash,
                failedFolder
        );
    }

    // Starts DocumentFileUtils.moveTo for the handles that onStorageAccessGranted collected. The
    // callback below reports the moved count, removes playlist entries for sources that no longer
    // exist, and reloads the list. The other overrides log and keep the library's default
    // handling, except the free-space check.
    public final void moveMultipleFiles(
            final List files,
            DocumentFile folder
    ) {
        DocumentFileUtils.moveTo(
                files,
                activity,
                folder,
                true,
                new MultipleFileCallback() {
                    @Override
                    public void onContentConflict(
                            DocumentFile sourceFile,
                            List destinationFiles,
                            FolderCallback.FolderContentConflictAction conflict
                    ) {
                        // Keeps the library's default conflict handling and only adds a log line.
                        super.onContentConflict(
                                sourceFile,
                                destinationFiles,
                                conflict
                        );
                        Log.i(
                                "List",
                                "Dev: moveMultiFile onContentConflict"
                        );
                    }

                    @Override
                    public void onCompleted(MultipleFileCallback.Result result) {
                        onMoveCompleted(result);
                    }

                    // Called from onCompleted with the same result. It keeps the default
                    // completion handling, then updates the UI and the playlist.
                    public void onMoveCompleted(
                            MultipleFileCallback.Result result
                    ) {
                        super.onCompleted(result);

                        int resultSize =
                                result.getFiles().size();
                        // If the result lists no files, the count falls back to the number of
                        // sources. Moving 3 files with an empty result list reports 3, while a
                        // result listing 2 files reports 2.
                        int movedCount =
                                resultSize <= 0
                                        ? files.size()
                                        : resultSize;

                        Snackbar.make(
                                        getWindow()
                                                .getDecorView()
                                                .getRootView(),
                                        getString(
                                                R.string
                                                        .file_moved
                                        ) + ": " + movedCount,
                                        Snackbar.LENGTH_SHORT
                                )
                                .show();

                        // Sources for which exists() is true stay in the playlist. For the others
                        // the playlist entry is removed, and playback stops first if that path is
                        // the current one.
                        for (DocumentFile file : (List<DocumentFile>) files) {
                            if (file.exists()) {
                                continue;
                            }

                            String path =
                                    DocumentFileUtils.getAbsolutePath(
                                            file,
                                            activity
                                    );
                            if (isCurrentlyPlaying(
                                    path
                            )) {
                                PlaylistManager.setCurrentPath("");
                                AudioPlayer.stop();
                                stopProgressUpdates();
                            }

                            PlaylistManager.removeByPath(path);
                        }

                        // The index label is only rewritten while the activity is not finishing,
                        // since its views may already be going away.
                        if (!isActivityFinishing()) {
                            updateIndexText();
                        }

                        // Reloading after pruning drops the moved files from this folder's list.
                        fileManager.loadAllAudio();

                        Log.i(
                                "List",
                                "Dev: moveMultiFile onCompleted end list.size = "
                                        + files.size()
                                        + " result.getFiles().size() = "
                                        + resultSize
                        );
                    }

                    @Override
                    public void onParentConflict(
                            DocumentFile sourceFile,
                            List destinationFiles,
                            List currentFiles,
                            MultipleFileCallback.ParentFolderConflictAction parentConflict
                    ) {
                        // Keeps the library's default handling for a parent-folder conflict and
                        // logs it.
                        super.onParentConflict(
                                sourceFile,
                                destinationFiles,
                                currentFiles,
                                parentConflict
                        );
                        Log.i(
                                "List",
                                "Dev: moveMultiFile onParentConflict"
                        );
                    }

                    @Override
                    public long onStart(
                            List filesToProcess,
                            int currentIndex,
                            Thread copyThread
                    ) {
                        Log.i(
                                "List",
                                "Dev: moveMultiFile onStart"
                        );
                        // Returns the library's default value unchanged; the override only logs
                        // the start.
                        return super.onStart(
                                filesToProcess,
                                currentIndex,
                                copyThread
                        );
                    }

                    @Override
                    public void onInvalidSourceFilesFound(
                            Map invalidFilesMap,
                            MultipleFileCallback.InvalidSourceFilesAction mappingSizeErrorType
                    ) {
                        // Invalid sources get the library's default handling, plus a log line.
                        super.onInvalidSourceFilesFound(
                                invalidFilesMap,
                                mappingSizeErrorType
                        );
                        Log.i(
                                "List",
                                "Dev: moveMultiFile onInvalidSourceFilesFound"
                        );
                    }

                    @Override
                    public boolean onCheckFreeSpace(
                            long requestedSize,
                            long availableSize
                    ) {
                        // The library's default check decides first. Only when it refuses is the
                        // error_memory snackbar shown and false returned, which stops the move.
                        if (super.onCheckFreeSpace(
                                requestedSize,
                                availableSize
                        )) {
                            return true;
                        }

                        AudioUtils.showSnackbar(
                                activity,
                                activity.getString(
                                        R.string
                                                .error_memory
                                ),
                                Snackbar.LENGTH_SHORT
                        );
                        return false;
                    }
                }
        );
    }

    // True only when a current path is set and equals the given path exactly. An empty current
    // path never matches, even against an empty argument.
    public final boolean isCurrentlyPlaying(String path) {
        return !PlaylistManager.isCurrentEmpty()
                && TextUtils.equals(
                PlaylistManager.currentPath,
                path
        );
    }

    // Hides the soft keyboard through the search field's window token.
    public void hideKeyboard() {
        KeyboardHelper.hide(
                activity,
                edtSearch.getWindowToken()
        );
    }

    @OnClick(R.id.btn_cut_top_bar)
    public void OnClickCut() {
        startRingtoneEdit();
    }

    // Goes through onBackPressed, so the back button also stops playback and clears the current
    // track before finishing.
    @OnClick(R.id.btn_back)
    public void OnClickBack() {
        onBackPressed();
    }

    // Stores the first selection in selectedItem, then checks write access to the file's folder
    // before opening the rename dialog. If access is missing, ensureFileAccess prompts with 1313
    // and returns false; after the grant, the storage callback calls showRenameDialog, which
    // reuses selectedItem. A file with no parent folder skips the check.
    @OnClick(R.id.btn_rename_top_bar)
    public void OnClickRename() {
        clearSearchFocus();

        AudioFileAdapter selectionAdapter =
                adapter;
        if (selectionAdapter == null) {
            return;
        }

        selectedItem =
                selectionAdapter.getFirstSelected();
        if (selectedItem == null
                || selectedItem.getFile() == null
                || !selectedItem.getFile().exists()) {
            return;
        }

        File parentFolder =
                selectedItem.getFile()
                        .getParentFile();
        if (parentFolder != null
                && !ensureFileAccess(
                parentFolder,
                DocumentFileType.FOLDER,
                1313
        )) {
            return;
        }

        showRenameDialog();
    }

    // Pausing stops the progress loop and shows the play icon. Starting goes through
    // updatePlayerUi, which shows the pause icon and restarts the loop.
    @OnClick(R.id.iv_control_play_pause)
    public void OnClickPlayPause() {
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.pause();
            stopProgressUpdates();
            btnControlPlayPause
                    .setImageResource(
                            R.drawable
                                    .button_play_mini
                    );
            return;
        }

        AudioPlayer.start();
        updatePlayerUi();
    }

    // Hiding clears focus and closes the keyboard; showing focuses the field and opens the
    // keyboard. The sort, menu and cloud panels close either way.
    @OnClick(R.id.layout_menu_search)
    public void OnClickSearch() {
        hideSortAndMenuPanels();

        if (mLayoutSearch.isShown()) {
            edtSearch.clearFocus();
            KeyboardHelper.hide(
                    activity,
                    edtSearch.getWindowToken()
            );
            mLayoutSearch.setVisibility(View.GONE);
        } else {
            mLayoutSearch.setVisibility(View.VISIBLE);
            edtSearch.requestFocus();
            new KeyboardHelper(
                    activity,
                    edtSearch
            ).show();
        }
    }

    // If every row is already selected the selection is cleared, otherwise all rows are selected.
    // With 5 rows and 5 selected it clears; with 5 rows and 3 selected it selects all 5.
    @OnClick(R.id.layout_menu_select_all)
    public void OnClickSelectAll() {
        hideSortAndMenuPanels();

        AudioFileAdapter selectionAdapter =
                adapter;
        if (selectionAdapter == null) {
            return;
        }

        if (selectionAdapter.getSelectedCount() == adapter.getItemCount()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }

        refreshSelectionUi();
        hideKeyboard();
    }

    // Opens the sort panel and closes the menu and cloud panels.
    @OnClick(R.id.layout_menu_sort)
    public void OnClickSort() {
        showPanel(3);
    }

    // The seek bar only shows progress; touches on it are swallowed.
    public final boolean consumeTouch(
            View view,
            MotionEvent event
    ) {
        return true;
    }

    // One tick of the progress loop. It updates the seek bar and time label, then posts
    // progressUpdater 300 ms later, which calls this method again. The loop runs until
    // stopProgressUpdates removes the pending post.
    public final void updatePlayProgress() {
        updateProgressLabels(
                AudioPlayer.getPosition()
        );
        handler.postDelayed(
                progressUpdater,
                300
        );
    }

    // removeCallbacks drops every pending post of progressUpdater, so one call stops the loop even
    // if it was started more than once.
    public void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    // Progress is in milliseconds, matching the seek bar maximum that updatePlayerUi sets to the
    // duration. The label reads elapsed/total, both formatted by AudioUtils.formatDuration.
    public final void updateProgressLabels(
            int elapsedMs
    ) {
        progressSeekbar.setProgress(
                elapsedMs
        );

        String elapsedLabel =
                AudioUtils.formatDuration(
                        elapsedMs
                );
        String totalLabel =
                AudioUtils.formatDuration(
                        AudioPlayer.getDuration()
                );

        durationTime.setText(
                elapsedLabel
                        + "/"
                        + totalLabel
        );
    }

    // The zero-based index is added to 1 as numbers before the string join, so index 2 in a
    // playlist of 7 reads "3/7".
    public final void updateIndexText() {
        String index =
                PlaylistManager.getCurrentIndex() + 1
                        + "/"
                        + PlaylistManager.size();

        tvIndexPlay.setText(
                index
        );
    }

    // Shows exactly one of the two direction arrows.
    public void updateSortDirectionIcons(
            boolean ascending
    ) {
        ViewVisibility.setVisible(
                imgSortAscending,
                ascending
        );
        ViewVisibility.setVisible(
                imgSortDescending,
                !ascending
        );
    }

    // Handles one imported file. A null pair is only logged. The path "isNotFileSupport" marks a
    // rejected file: the first rejection after a pick shows a toast and clears pickingFile, so
    // later rejections in the same pick stay silent. Any other path reloads the list so the new
    // file appears.
    public final void onPickerResult(
            Pair<String, String> nameAndPath
    ) {
        if (nameAndPath == null) {
            Log.e(
                    "TAG",
                    "Dev: taskDownloadPicker nameAndPath = null"
            );
            return;
        }

        String name =
                nameAndPath.first;
        String path =
                nameAndPath.second;

        if (TextUtils.equals(
                path,
                "isNotFileSupport"
        )) {
            if (pickingFile) {
                Toast.makeText(
                        this,
                        getString(
                                R.string
                                        .please_choose_only
                        ),
                        Toast.LENGTH_SHORT
                ).show();
                pickingFile = false;
            }
        } else {
            Log.e(
                    "TAG",
                    "Dev: taskDownloadPicker success "
                            + name
                            + " path = "
                            + path
            );
            fileManager.loadAllAudio();
        }
    }

    // Pauses playback but leaves the track current before opening the recycle bin. A missing
    // activity is only logged.
    @OnClick({R.id.btn_trash, R.id.layout_menu_trash})
    public void goToTrash() {
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.pause();
            stopProgressUpdates();
            btnControlPlayPause
                    .setImageResource(
                            R.drawable
                                    .button_play_mini
                    );
        }

        try {
            startActivity(
                    new Intent(
                            this,
                            RecycleBinActivity.class
                    )
            );
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    // Counts qualifying launches in a stored counter. Values below 3 are incremented. At exactly 3
    // the remove-ads dialog shows and the counter becomes 4, after which neither branch matches
    // again, so the dialog appears once, on the fourth call.
    public final void checkAdsCounter() {
        if (RecorderPreference.getCountShowAdsListView(
                activity
        ) == 3) {
            showRemoveAdsDialog();
            RecorderPreference.setCountShowAdsListView(
                    activity,
                    RecorderPreference.getCountShowAdsListView(
                            activity
                    ) + 1
            );
        } else if (RecorderPreference.getCountShowAdsListView(
                activity
        ) < 3) {
            RecorderPreference.setCountShowAdsListView(
                    activity,
                    RecorderPreference.getCountShowAdsListView(
                            activity
                    ) + 1
            );
        }
    }

    // Closes all three drop-down panels: sort, menu and cloud.
    public void hideSortAndMenuPanels() {
        ViewVisibility.setVisible(
                layoutSortOption,
                false
        );
        ViewVisibility.setVisible(
                mLayoutMenu,
                false
        );
        ViewVisibility.setVisible(
                mLayoutCloud,
                false
        );
    }

    // Failure listener for importFromUri. The error is only logged, so the user sees no message
    // for that file.
    public static void logPickerError(Exception error) {
        Log.e(
                "TAG",
                "Dev: taskDownloadPicker Unable to open file from picker.",
                error
        );
    }

    // Returns the activity as the Context for the ad helpers and RewardAdLimiter.
    public Context getThisContext() {
        return this;
    }

    // Hides both bottom bars and the slide layout, then prepares the path in AudioPlayer.
    // onPlaybackStarted brings the mini player back when nothing is selected.
    public void playFile(String path) {
        clearSearchFocus();

        ViewVisibility.setVisible(
                mViewCtrlItem,
                false
        );
        ViewVisibility.setVisible(
                mViewCtrlPlay,
                false
        );
        ViewVisibility.setVisible(
                layoutSlide,
                false
        );

        AudioPlayer.prepare(
                activity,
                path
        );
    }

    // Starts the picker intent from FilePickerHelper with request code 2. onActivityResult passes
    // a successful result that has data on to handlePickedIntent.
    public final void openFilePicker() {
        try {
            Log.d(
                    "TAG",
                    "Dev: Opening file picker."
            );
            Intent pickerIntent =
                    FilePickerHelper.getInstance(this).createPickerIntent();
            startActivityForResult(
                    pickerIntent,
                    2
            );
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    // A single pick arrives in getData and is imported alone. Otherwise each ClipData item is
    // imported, so onPickerResult runs once per file. pickingFile is set before either path so the
    // first unsupported file can still warn.
    public final void handlePickedIntent(
            Intent data
    ) {
        pickingFile = true;
        Uri uri =
                data.getData();

        if (uri != null) {
            importPickedUri(uri);
            return;
        }

        ClipData clipData =
                data.getClipData();
        if (clipData == null) {
            return;
        }

        for (int i = 0;
             i < clipData.getItemCount();
             i++) {
            ClipData.Item item =
                    clipData.getItemAt(i);
            if (item != null) {
                importPickedUri(
                        item.getUri()
                );
            }
        }
    }

    // Each uri is imported on its own Task. onPickerResult handles the result pair, and
    // logPickerError handles any failure.
    public final void importPickedUri(Uri uri) {
        Log.d(
                "TAG",
                "Dev: taskDownloadPicker "
                        + uri.getPath()
        );
        FilePickerHelper.getInstance(this)
                .importFromUri(
                        getContentResolver(),
                        uri
                )
                .addOnSuccessListener(
                        result ->
                                onPickerResult(
                                        result
                                )
                )
                .addOnFailureListener(ListFileActivity::logPickerError);
    }

    // Called before most actions so the search field stops holding focus.
    public final void clearSearchFocus() {
        edtSearch.clearFocus();
    }

    @Override
    public void onPlaybackPaused() {
    }

    // Receives a loaded or filtered list from AudioFileManager. It replaces the adapter items and
    // updates the count label, shows the playing name and index when a track is current, then
    // recomputes the selection panels.
    @Override
    public void onFilesLoaded(
            ArrayList audioFiles
    ) {
        adapter.setItems(
                audioFiles
        );

        String totalFilesText =
                "["
                        + audioFiles.size()
                        + "]";
        totalFiles.setText(
                totalFilesText
        );

        AudioFileInfo playingItem =
                PlaylistManager.getCurrent();
        if (playingItem != null) {
            tvNamePlaying.setText(
                    playingItem.getFile()
                            .getName()
            );
            updateIndexText();
        }

        refreshSelectionUi();
    }

    @Override
    public void onPlaybackStarted() {
        // The mini player appears only with nothing selected, so it does not replace the item
        // controls during a selection.
        if (adapter.getSelectedCount() <= 0) {
            showPlayControl();
        }

        // updatePlayerUi restarts the progress loop, and the adapter then marks the playing row.
        updatePlayerUi();
        adapter.refreshPlayingState();
    }

    // Repeat types as the player's chooser stores them: 0 repeat one, 1 play the next and 2
    // repeat the queue; any other value leaves playback stopped after completion.
    @Override
    public void onPlaybackCompleted() {
        // The UI returns to the stopped state before the repeat branch may start another track.
        adapter.refreshPlayingState();
        btnControlPlayPause
                .setImageResource(
                        R.drawable
                                .button_play_mini
                );
        updateProgressLabels(0);
        stopProgressUpdates();

        if (RecorderPreference.getTypeRepeat(
                activity
        ) == 0) {
            PlaylistManager.replayCurrent(activity);
        } else if (RecorderPreference.getTypeRepeat(
                activity
        ) == 1) {
            PlaylistManager.playNext(activity);
        } else if (RecorderPreference.getTypeRepeat(
                activity
        ) == 2) {
            PlaylistManager.playNextCircular(activity);
        }
    }

    // Refreshes the mini player: enables both skip buttons, shows pause, sets the seek bar maximum
    // to the duration in milliseconds, and shows the current name or "<unknown>". It then starts
    // the progress loop.
    public final void updatePlayerUi() {
        btnControlNext.setEnabled(true);
        btnControlPre.setEnabled(true);
        btnControlPlayPause
                .setImageResource(
                        R.drawable
                                .button_pause_mini
                );
        progressSeekbar.setMax(
                AudioPlayer.getDuration()
        );

        AudioFileInfo playingItem =
                PlaylistManager.getCurrent();

        if (PlaylistManager.isCurrentEmpty()
                || playingItem == null) {
            tvNamePlaying.setText("<unknown>");
        } else {
            tvNamePlaying.setText(
                    playingItem.getFile()
                            .getName()
            );
            updateIndexText();
        }

        // Selected state lets a marquee set on the view scroll a long name.
        tvNamePlaying.setSelected(true);
        updatePlayProgress();
    }

    // Loads the list native ad unit into ll_ads_banner using the list ad layout.
    public final void showNativeAdBanner() {
        loadNativeAd(
                getString(
                        R.string.native_banner_list
                ),
                R.layout.layout_ads_list,
                findViewById(
                        R.id.ll_ads_banner
                )
        );
    }

    // Skipped when ads are off or RewardAdLimiter says it is too soon. A loaded ad is kept in
    // InterstitialHolder.ad; a failed load clears it and resets adShowCount.
    public final void loadInterstitialAd(
            String adUnitId
    ) {
        if (!AdUtils.isAdsEnabled(this)) {
            return;
        }
        if (!RewardAdLimiter.canShow(
                getThisContext()
        )) {
            return;
        }

        AdUtils.loadInterstitialAd(
                getThisContext(),
                adUnitId,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(
                            InterstitialAd interstitialAd
                    ) {
                        super.onAdLoaded(interstitialAd);
                        InterstitialHolder.ad = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(
                            LoadAdError loadAdError
                    ) {
                        super.onAdFailedToLoad(loadAdError);
                        // Clearing the holder keeps a stale ad from being shown after a failed
                        // reload.
                        InterstitialHolder.ad = null;
                        adShowCount = 0;
                    }
                },
                new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    // The time saved here is what RewardAdLimiter.canShow checks next time.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // The save happens when the ad is actually shown, not when it loads.
                        RewardAdLimiter.saveShowTime(
                                getThisContext(),
                                System.currentTimeMillis()
                        );
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(
                            AdError adError
                    ) {
                        super.onAdFailedToShowFullScreenContent(
                                adError
                        );
                    }
                }
        );
    }

    // Reads the storage-note preference on an IO thread and applies it on the main thread. The
    // subscription sits in disposables, so onDestroy cancels a result that is still pending.
    public final void checkStorage() {
        disposables.add(
                Observable.fromCallable(() -> StorageUtils.isNoteStorageEnabled(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> updateStorageNote(result))
        );
    }

    // True shows the app-storage note and hides the uninstall text, and false does the reverse. It
    // is skipped once the activity is finishing, when its views may be gone.
    public final void updateStorageNote(
            Boolean storageAvailable
    ) {
        if (isActivityFinishing()) {
            return;
        }

        ViewVisibility.setVisible(
                findViewById(
                        R.id.view_note_app_storage
                ),
                storageAvailable
        );
        ViewVisibility.setVisible(
                findViewById(
                        R.id.tv_uninstall
                ),
                !storageAvailable
        );
    }

    // Does nothing with ads disabled. Otherwise it posts the native banner load to the handler and
    // starts an interstitial load. onCreate calls it shortly after start, and it runs again on
    // each ReloadAdsEvent. Any exception is swallowed.
    public final void scheduleDeleteAd() {
        if (!AdUtils.isAdsEnabled(this)) {
            return;
        }

        try {
            handler.post(this::showNativeAdBanner);
            loadInterstitialAd(
                    getString(
                            R.string.inter_full_del_0
                    )
            );
        } catch (Exception ignored) {
        }
    }

    // Runs on fileExecutor, so the check for files to fix happens off the main thread. Only the
    // dialog is posted to the handler, and only after confirming the activity is not finishing.
    public final Runnable fixAudioCheck =
            new Runnable() {
                @Override
                public void run() {
                    if (FixAudio.hasUnfixedFiles(
                            activity
                    )) {
                        handler.post(
                                () -> {
                                    if (!isActivityFinishing()) {
                                        FixAudio.showFixDialog(
                                                activity,
                                                false
                                        );
                                    }
                                }
                        );
                    }
                }
            };

    // Details dialog, kept to block a second one and dismissed in onDestroy.
    public Dialog detailDialog;
    // Last dialog shown from this screen, dismissed by onPause. Each show overwrites it, so only
    // the newest dialog is closed there.
    public Dialog currentDialog;
    // Rename dialog, checked so two cannot open at once and dismissed in onDestroy.
    public Dialog renameDialog = null;
    // Kept so its own OK button can dismiss it.
    public AlertDialog warningDialog;
    // Banner that the rename dialog attaches when set. It is paused, resumed and destroyed with
    // the activity, and hidden and dropped by onAdsRemoved.
    public AdView bannerAd;
    public AdView bottomBannerAd;

    // Skips back 10 seconds.
    public View.OnClickListener prevClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int newTime =
                            AudioPlayer.getPosition() - 10000;
                    // Clamped at the start: at 4000 ms the target is -6000, so playback seeks to
                    // 0.
                    if (newTime < 0) {
                        newTime = 0;
                    }
                    AudioPlayer.seekTo(newTime);
                    updateProgressLabels(newTime);
                }
            };

    // Skips forward 10 seconds.
    public View.OnClickListener nextClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int newTime =
                            AudioPlayer.getPosition() + 10000;
                    // Clamped at the end: at 55000 ms of a 60000 ms track the target 65000 becomes
                    // 60000.
                    if (newTime > AudioPlayer.getDuration()) {
                        newTime = AudioPlayer.getDuration();
                    }
                    AudioPlayer.seekTo(newTime);
                    updateProgressLabels(newTime);
                }
            };

    // Tapping the mini player opens the full player at the current track's list position. It does
    // so only when a current track exists and its file is still on disk.
    public View.OnClickListener playClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSearchFocus();
                    AudioFileInfo currentAudioFileInfo =
                            PlaylistManager.getCurrent();

                    if (PlaylistManager.isCurrentEmpty()
                            || currentAudioFileInfo == null
                            || !currentAudioFileInfo
                            .getFile()
                            .exists()) {
                        return;
                    }

                    // indexOfPath looks up the current path in the adapter's list as it currently
                    // stands.
                    openFilePlayer(
                            adapter.indexOfPath(
                                    PlaylistManager.currentPath
                            )
                    );
                }
            };

    // The extras hold an empty AudioFileInfo and the list position under EXTRACT_FILE_INFO_POST.
    public final void openFilePlayer(
            int currentPosition
    ) {
        Intent intent =
                new Intent(
                        activity,
                        FilePlayActivity.class
                );
        Bundle extras =
                new Bundle();
        AudioFileInfo fileInfo =
                new AudioFileInfo();

        extras.putSerializable(
                UtilsFun.EXTRACT_FILE_INFO,
                fileInfo
        );
        extras.putInt(
                UtilsFun.EXTRACT_FILE_INFO_POST,
                currentPosition
        );

        intent.putExtras(extras);
        startActivity(intent);
    }

    // Starts the purchase flow from the remove-ads entry. Any exception is logged instead of
    // crashing the screen.
    public View.OnClickListener removeAdsClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startRemoveAdsFlow();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            };

    // After ads are removed, the banner is hidden and dropped and any loaded interstitial is
    // cleared, so no further ad from this screen is shown.
    @Override
    public void onAdsRemoved() {
        if (bannerAd != null) {
            bannerAd.setVisibility(View.GONE);
            bannerAd = null;
        }
        InterstitialHolder.ad = null;
    }

    // Body of the progress timer; each run is one tick of updatePlayProgress.
    public final Runnable progressUpdater =
            new Runnable() {
                @Override
                public void run() {
                    updatePlayProgress();
                }
            };

    // Panel types: 1 cloud, 2 menu, 3 sort options.
    public void showPanel(int panelType) {
        // Each panel's visibility is set, not toggled, so any value outside 1 to 3 closes all
        // three.
        ViewVisibility.setVisible(
                layoutSortOption,
                panelType == 3
        );
        ViewVisibility.setVisible(
                mLayoutMenu,
                panelType == 2
        );
        ViewVisibility.setVisible(
                mLayoutCloud,
                panelType == 1
        );
    }

    // Redraws one row after a cloud change. Events with an empty path are ignored, and nothing
    // happens before the adapter exists.
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(FileCloudChangedEvent event) {
        if (adapter != null) {
            if (!TextUtils.isEmpty(
                    event.path
            )) {
                adapter.updateItem(event.path);
            }
        }
    }

    // A reload request reruns the same ad setup that onCreate schedules.
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(
            ReloadAdsEvent reloadAdsEvent
    ) {
        scheduleDeleteAd();
    }

    // Back stops playback and clears the current track before finishing; the default back handling
    // is not called.
    @Override
    public void onBackPressed() {
        PlaylistManager.setCurrentPath("");
        stopProgressUpdates();
        AudioPlayer.stop();
        finish();
    }

    // The callback is cleared so AudioFileManager no longer calls into this activity. Open dialogs
    // are dismissed so no window outlives the activity. Every queued handler task, including the
    // progress loop, is removed. The executors finish their queued passes, then their threads end.
    @Override
    public void onDestroy() {
        disposables.dispose();
        ioExecutor.shutdown();
        fileExecutor.shutdown();

        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (InterstitialHolder.ad != null) {
            InterstitialHolder.ad = null;
        }

        if (bottomBannerAd != null) {
            bottomBannerAd.destroy();
            bottomBannerAd = null;
        }

        // The current track is cleared and the player released, so nothing keeps playing for this
        // screen after it is gone.
        PlaylistManager.setCurrentPath("");
        handler.removeCallbacksAndMessages(null);
        AudioPlayer.release();

        if (fileManager != null) {
            fileManager.setCallback(null);
            fileManager.clearSearch();
        }

        if (detailDialog != null
                && detailDialog.isShowing()) {
            detailDialog.dismiss();
            detailDialog = null;
        }

        if (renameDialog != null
                && renameDialog.isShowing()) {
            renameDialog.dismiss();
            renameDialog = null;
        }

        super.onDestroy();
    }

    // Ads pause first. After super, the player stops reporting to this activity, the open dialog
    // closes and the progress loop stops, so no UI work runs while the screen is hidden.
    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        if (bottomBannerAd != null) {
            bottomBannerAd.pause();
        }

        super.onPause();
        AudioPlayer.detach(this);
        dismissOpenDialog();
        stopProgressUpdates();
    }

    public final void dismissOpenDialog() {
        if (currentDialog != null
                && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    // Reattaches the player before the UI reads its state, then reloads files, closes panels and
    // refreshes the count. Unless UtilsFun.isCutFile is set, the mini player is refreshed and
    // shown while playback runs, or set to the play icon otherwise. With isCutFile set, the mini
    // player stays hidden.
    @Override
    public void onResume() {
        AudioPlayer.attach(this);
        super.onResume();
        AudioUtils.applyKeepScreenOn(this);

        DropboxHelper.startLogin(this);

        fileManager.loadAllAudio();
        hideSortAndMenuPanels();
        updateTotalFilesText();

        if (!UtilsFun.isCutFile) {
            updatePlayerUi();
            if (AudioPlayer.isPlaying()) {
                showPlayControl();
            } else {
                btnControlPlayPause
                        .setImageResource(
                                R.drawable
                                        .button_play_mini
                        );
            }
        } else {
            ViewVisibility.setVisible(
                    mViewCtrlPlay,
                    false
            );
        }

        if (bannerAd != null) {
            bannerAd.resume();
        }
        if (bottomBannerAd != null) {
            bottomBannerAd.resume();
        }
    }

    // EventBus registration is tied to onStart and onStop, so cloud and ad-reload events arrive
    // only while the screen is started.
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault()
                .register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault()
                .unregister(this);
    }

    // Swaps the mini player for the item controls. The slide-up animation plays only when the
    // controls were not already shown, so repeated selection changes do not restart it. ctrHide is
    // shown only while a track is current.
    public final void showControlItem() {
        ViewVisibility.setVisible(
                mViewCtrlPlay,
                false
        );

        if (!mViewCtrlItem.isShown()) {
            ViewVisibility.visibleOrInvisible(
                    ctrHide,
                    !PlaylistManager.isCurrentEmpty()
            );
            mViewCtrlItem.setVisibility(
                    View.VISIBLE
            );

            Animation animation =
                    AnimationUtils.loadAnimation(
                            activity,
                            R.anim.bottom_to_top
                    );
            mViewCtrlItem.startAnimation(
                    animation
            );
        }
    }

    // Each handled request code returns early. Anything else, and any handled code whose result is
    // not OK, falls through to super, which lets the parent class process it.
    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        if (requestCode == 1012
                && resultCode == RESULT_OK) {
            FixAudio.showFixDialog(
                    this,
                    false
            );
            return;
        }

        if (requestCode == 1013
                && resultCode == RESULT_OK) {
            FixAudio.showFixDialog(
                    this,
                    true
            );
            return;
        }

        if (requestCode == 1
                && resultCode == RESULT_OK) {
            // The editor returns the saved file's path under "result". FilePlayActivity receives
            // it as extra_string_file_path.
            String outputPath =
                    data.getStringExtra(
                            "result"
                    );
            Intent playerIntent =
                    new Intent(
                            this,
                            FilePlayActivity.class
                    );
            playerIntent.putExtra("extra_string_file_path", outputPath);
            startActivity(playerIntent);
            return;
        }

        // The picker result is only used when data is present, because handlePickedIntent reads
        // from it directly.
        if (requestCode == 2
                && resultCode == RESULT_OK
                && data != null) {
            handlePickedIntent(data);
            return;
        }

        if (requestCode == 12414
                && resultCode == RESULT_OK) {
            Log.e(
                    "OneDriveHelper",
                    "Dev: onActivityResult success"
            );
            return;
        }

        super.onActivityResult(
                requestCode,
                resultCode,
                data
        );
    }

    // Builds the screen. It binds views, hooks up the file manager and storage callbacks, wires
    // every button, search, sort and scroll listener, and creates the adapter. Finally it
    // schedules ads, runs the rating and ads-counter check, and queues the fix check.
    @Override
    public void onCreate(
            Bundle savedInstanceState
    ) {
        super.onCreate(
                savedInstanceState
        );
        requestWindowFeature(
                Window.FEATURE_NO_TITLE
        );
        setContentView(
                R.layout.activity_list_file
        );
        ButterKnife.bind(this);
        ViewVisibility.setupRoot(
                findViewById(
                        R.id.root
                )
        );

        // activity must be set before the file manager, adapter and listeners below use it.
        activity = this;
        fileManager =
                AudioFileManager.getInstance(
                        this
                );
        // From here on, AudioFileManager reports loaded and filtered lists to this activity.
        fileManager.setCallback(this);

        // Runs before any storage request, so restored state and both callbacks are in place
        // whenever a grant or pick returns.
        setupStorageCallbacks(
                savedInstanceState
        );
        checkStorage();

        TextView noteView =
                findViewById(
                        R.id.tv_note_hide
                );
        // Hiding the note turns the preference off and reads it again, which hides the note
        // through updateStorageNote.
        noteView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StorageUtils.setNoteStorageEnabled(
                                activity,
                                false
                        );
                        checkStorage();
                    }
                }
        );
        noteView.setPaintFlags(
                Paint.UNDERLINE_TEXT_FLAG
        );

        progressSeekbar.setOnTouchListener(
                (view, event) ->
                        consumeTouch(
                                view,
                                event
                        )
        );

        TextView ctrlCloseView =
                findViewById(
                        R.id.ctrl_close
                );
        ctrlCloseView.setPaintFlags(
                Paint.UNDERLINE_TEXT_FLAG
        );
        // Close ends selection mode. Both selection bars hide, the mini player returns if a track
        // is current, and the selection is cleared.
        ctrlCloseView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewVisibility.setVisible(
                                layoutSlide,
                                false
                        );
                        ViewVisibility.setVisible(
                                mViewCtrlItem,
                                false
                        );
                        ViewVisibility.setVisible(
                                mViewCtrlPlay,
                                !PlaylistManager.isCurrentEmpty()
                        );
                        adapter.clearSelection();
                    }
                }
        );

        ctrHide.setPaintFlags(
                Paint.UNDERLINE_TEXT_FLAG
        );
        // Hide only collapses the item controls and keeps the selection.
        ctrHide.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewVisibility.setVisible(
                                mViewCtrlItem,
                                false
                        );
                        ViewVisibility.setVisible(
                                mViewCtrlPlay,
                                !PlaylistManager.isCurrentEmpty()
                        );
                    }
                }
        );

        findViewById(
                R.id.btn_cloud
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cloud button toggles its panel; showing it also closes the menu and
                        // sort panels.
                        if (mLayoutCloud.isShown()) {
                            hideSortAndMenuPanels();
                        } else {
                            showPanel(1);
                        }
                    }
                }
        );

        findViewById(
                R.id.layout_menu_upload
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideSortAndMenuPanels();

                        // Upload needs a connection and at least one selected file, and each
                        // missing condition shows its own toast.
                        if (CloudUtils.isNetworkOffline(
                                ListFileActivity.this
                        )) {
                            Toast.makeText(
                                    ListFileActivity.this,
                                    getString(
                                            R
                                                    .string
                                                    .upload_fail_with_connect
                                    ),
                                    Toast.LENGTH_LONG
                            ).show();
                            return;
                        }

                        if (adapter.getSelectedItems()
                                .size() <= 0) {
                            Toast.makeText(
                                    ListFileActivity.this,
                                    getString(
                                            R
                                                    .string
                                                    .notification_choose_file
                                    ),
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }

                        // The stored cloud type picks DriveSyncHelper, DropboxHelper or
                        // OneDriveHelper, and any other value opens CloudActivity. The OneDrive
                        // branch passes only the first selected file.
                        switch (CloudUtils.getCloudType(
                                ListFileActivity.this
                        )) {
                            case 1:
                                DriveSyncHelper
                                        .ensureFolderAndResume(
                                                ListFileActivity.this
                                        );
                                break;
                            case 2:
                                DropboxHelper
                                        .uploadPendingFiles(
                                                ListFileActivity.this
                                        );
                                break;
                            case 3:
                                OneDriveHelper.getInstance(
                                                getApplicationContext()
                                        )
                                        .upload(
                                                ListFileActivity.this,
                                                adapter.getFirstSelected()
                                                        .getFile()
                                        );
                                break;
                            default:
                                startActivity(
                                        new Intent(
                                                ListFileActivity.this,
                                                CloudActivity.class
                                        )
                                );
                                break;
                        }
                    }
                }
        );

        findViewById(
                R.id.layout_menu_import
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Import closes the panels and opens the file picker.
                        hideSortAndMenuPanels();
                        openFilePicker();
                    }
                }
        );

        findViewById(
                R.id.ctrl_delete
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int selectedCount =
                                adapter != null
                                        ? adapter.getSelectedCount()
                                        : 0;

                        // Delete asks for confirmation only when something is selected. With no
                        // selection, the choose-file dialog appears instead.
                        if (selectedCount > 0) {
                            showDeleteDialog();
                        } else {
                            AudioUtils
                                    .showChooseFileDialog(
                                            activity
                                    );
                        }
                    }
                }
        );

        findViewById(
                R.id.ctrl_share
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AudioUtils.isRapidClick()) {
                            return;
                        }

                        // With exactly one selection the file is shared directly. If that file has
                        // vanished, selection mode closes and the selection clears. Any other
                        // count, zero included, opens the multi-share dialog. Rapid repeated taps
                        // are ignored.
                        if (adapter.getSelectedItems()
                                .size() == 1) {
                            File selectedFile =
                                    adapter.getSelectedItems()
                                            .get(0)
                                            .getFile();

                            if (selectedFile != null
                                    && selectedFile.exists()) {
                                AudioUtils.shareFile(
                                        activity,
                                        selectedFile
                                );
                            } else {
                                ViewVisibility.setVisible(
                                        layoutSlide,
                                        false
                                );
                                ViewVisibility.setVisible(
                                        mViewCtrlItem,
                                        false
                                );
                                ViewVisibility.setVisible(
                                        mViewCtrlPlay,
                                        !PlaylistManager.isCurrentEmpty()
                                );
                                adapter.clearSelection();
                            }
                            return;
                        }

                        showShareDialog();
                    }
                }
        );

        findViewById(
                R.id.ctrl_move
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AudioUtils.isRapidClick()) {
                            return;
                        }

                        new AlertDialogBuilder(
                                ListFileActivity.this
                        )
                                .setTitle(
                                        R.string
                                                .choose_location
                                )
                                .setMessage(
                                        R.string
                                                .select_folder
                                )
                                .setPositiveText(
                                        R.string
                                                .str_continue
                                )
                                .useDefaultButtons()
                                .setCallback(new AlertDialogBuilder.PositiveCallback() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Clearing the old target before the picker opens means a
                                        // 12122 grant cannot reuse it. The chosen folder returns
                                        // through the onFolderSelected callback into
                                        // handleDirectoryResult and on to onStorageAccessGranted.
                                        destinationFolder = null;
                                        if (AudioUtils
                                                .isAndroid11OrLater()) {
                                            storageHelper
                                                    .openFolderPicker();
                                        } else {
                                            storageHelper
                                                    .openFolderPicker();
                                        }
                                    }
                                })
                                .show();
                    }
                }
        );

        findViewById(
                R.id.btn_close_ctrl_player
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current path is read before it is cleared, so the adapter can unmark
                        // that row. Playback then stops and the panels are recomputed.
                        String currentPath =
                                PlaylistManager.currentPath;
                        PlaylistManager.setCurrentPath("");
                        adapter.clearPlaying(currentPath);
                        AudioPlayer.stop();
                        stopProgressUpdates();
                        refreshSelectionUi();
                        ViewVisibility.setVisible(
                                mViewCtrlPlay,
                                false
                        );
                    }
                }
        );

        findViewById(
                R.id.ctrl_play
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewVisibility.setVisible(
                                mViewCtrlItem,
                                false
                        );
                        ViewVisibility.setVisible(
                                layoutSlide,
                                false
                        );

                        // Play builds the playlist from the adapter's whole list, makes the first
                        // selected file current, clears the selection, prepares the player and
                        // opens FilePlayActivity. With no selection nothing happens.
                        if (adapter != null
                                && adapter.getSelectedItems()
                                .size() > 0) {
                            AudioFileInfo selectedItem =
                                    adapter.getSelectedItems()
                                            .get(0);

                            if (selectedItem == null) {
                                return;
                            }

                            PlaylistManager.setItems(
                                    adapter.getItems(),
                                    true
                            );
                            PlaylistManager.setCurrentPath(
                                    selectedItem.path
                            );

                            adapter.clearSelection();

                            AudioPlayer.prepare(
                                    activity,
                                    selectedItem.path
                            );
                            Intent intent =
                                    new Intent(
                                            activity,
                                            FilePlayActivity.class
                                    );
                            Bundle extras =
                                    new Bundle();
                            // The player gets an empty AudioFileInfo and kind 0.
                            extras.putSerializable(
                                    UtilsFun.EXTRACT_FILE_INFO,
                                    new AudioFileInfo()
                            );
                            extras.putInt(
                                    UtilsFun.EXTRACT_KIND_INFO,
                                    0
                            );
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    }
                }
        );

        removeAdsLabel =
                findViewById(
                        R.id.tv_label_remove_ads
                );
        layout_remove_ads.setOnClickListener(
                removeAdsClickListener
        );
        updateAdVisibility();

        // The menu panel is as wide as its widest label plus a fixed dimension. The sort panel
        // reuses that width, while the cloud panel uses the wider of its own two labels without
        // the addition.
        int maxMenuWidth =
                AudioUtils.measureMaxTextWidth(
                        this,
                        new String[]{
                                getString(
                                        R.string.go_to_trash
                                ),
                                getString(
                                        R.string.tv_sort
                                ),
                                getString(
                                        R.string.query_hint
                                )
                        }
                ) + (int) getResources()
                        .getDimension(
                                R.dimen.size_22dp
                        );

        mLayoutMenu.getLayoutParams().width =
                maxMenuWidth;
        mLayoutCloud.getLayoutParams().width =
                AudioUtils.measureMaxTextWidth(
                        this,
                        new String[]{
                                getString(
                                        R
                                                .string
                                                .upload_cloud
                                ),
                                getString(
                                        R.string
                                                .copy_download
                                )
                        }
                );

        // The mini player starts hidden; onResume and playback events decide when it shows.
        ViewVisibility.setVisible(
                mViewCtrlPlay,
                false
        );
        mViewCtrlPlay.setOnClickListener(
                playClickListener
        );
        btnControlPre.setOnClickListener(
                prevClickListener
        );
        btnControlNext.setOnClickListener(
                nextClickListener
        );

        String descendingLabel =
                getString(
                        R.string.descending
                );
        String ascendingLabel =
                getString(
                        R.string.ascending
                );
        String sortDateLabel =
                getString(
                        R.string.sort_date
                );
        String sortDurationLabel =
                getString(
                        R.string.sort_duration
                );
        String sortNameLabel =
                getString(
                        R.string.sort_name
                );
        String sortSizeLabel =
                getString(
                        R.string.sort_size
                );
        layoutSortOption.getLayoutParams().width =
                maxMenuWidth;
        sortIcons[0] =
                findViewById(
                        R.id.image_sort_by_date
                );
        sortIcons[1] =
                findViewById(
                        R.id.image_sort_by_name
                );
        sortIcons[2] =
                findViewById(
                        R.id
                                .image_sort_by_duration
                );
        sortIcons[3] =
                findViewById(
                        R.id.image_sort_by_size
                );

        updateSortDirectionIcons(
                RecorderPreference.getSortAscending(
                        activity
                )
        );

        // The adapter is created before the list, the search watcher and the first count update
        // that use it.
        adapter =
                new AudioFileAdapter(activity);
        RecyclerView recyclerView =
                findViewById(
                        R.id.listview_file
                );
        recyclerView.setLayoutManager(
                new WrapContentLinearLayoutManager(
                        this
                )
        );
        recyclerView.setAdapter(adapter);
        // Dragging the list closes the panels and the keyboard. scrollState remembers the last
        // state, so this runs once when a drag begins, not on every callback.
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    public int scrollState = 0;

                    @Override
                    public void onScrollStateChanged(
                            RecyclerView recyclerView,
                            int newState
                    ) {
                        super.onScrollStateChanged(
                                recyclerView,
                                newState
                        );
                        if (newState != scrollState) {
                            scrollState = newState;
                            if (newState
                                    == RecyclerView.SCROLL_STATE_DRAGGING) {
                                hideSortAndMenuPanels();
                                KeyboardHelper.hide(
                                        activity,
                                        edtSearch.getWindowToken()
                                );
                            }
                        }
                    }
                }
        );

        edtSearch.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged(
                            CharSequence sequence,
                            int start,
                            int before,
                            int count
                    ) {
                        // Each edit refilters through fileManager with the full current text.
                        fileManager.filterAudio(
                                sequence.toString()
                        );
                        // The clear icon shows while text exists, and the search icon while the
                        // field is empty.
                        boolean isEmpty =
                                TextUtils.isEmpty(sequence);
                        ViewVisibility
                                .setVisible(
                                        ivDeleteSearch,
                                        !isEmpty
                                );
                        ViewVisibility.setVisible(
                                btnSearch,
                                isEmpty
                        );
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(
                            CharSequence s,
                            int start,
                            int count,
                            int after
                    ) {
                    }
                }
        );
        edtSearch.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(
                            View v,
                            MotionEvent event
                    ) {
                        hideSortAndMenuPanels();
                        // Returning false lets the field still handle the touch, so focus and the
                        // cursor work normally.
                        return false;
                    }
                }
        );

        ivDeleteSearch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With focus, the query is emptied, which refilters to the full list, and
                        // the keyboard closes.
                        if (edtSearch.isFocused()) {
                            edtSearch.clearFocus();
                            edtSearch.setText("");
                            KeyboardHelper.hide(
                                    activity,
                                    edtSearch.getWindowToken()
                            );
                        } else {
                            edtSearch.requestFocus();
                            new KeyboardHelper(
                                    activity,
                                    edtSearch
                            ).show();
                        }

                        clearSearchFocus();
                        refreshSelectionUi();
                    }
                }
        );

        findViewById(
                R.id.btn_menu
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view
                    ) {
                        // The menu opens only when neither the menu nor the sort panel is showing.
                        // Otherwise the tap closes all panels, so tapping while sorting closes the
                        // sort panel instead of switching to the menu.
                        if (!mLayoutMenu.isShown()
                                && !layoutSortOption
                                .isShown()) {
                            showPanel(2);
                        } else {
                            hideSortAndMenuPanels();
                        }
                    }
                }
        );

        // Sort types: 1 date, 2 name, 3 duration, 4 size. Choosing the active type again flips the direction.
        findViewById(
                R.id.layout_sort_by_date
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view
                    ) {
                        hideSortAndMenuPanels();

                        // Reselecting date flips the stored direction; picking it fresh changes
                        // only the type and keeps the direction. The icons update, then the list
                        // is refiltered with the current query to apply the new order.
                        if (RecorderPreference.getSortType(
                                activity
                        ) == 1) {
                            RecorderPreference.setSortDirection(
                                    activity,
                                    !RecorderPreference
                                            .getSortAscending(
                                                    activity
                                            )
                            );
                            RecorderPreference.setSortAscending(
                                    activity,
                                    !RecorderPreference
                                            .getSortAscending(
                                                    activity
                                            )
                            );
                        } else {
                            RecorderPreference.setSortType(
                                    activity,
                                    1
                            );
                        }

                        updateSortDirectionIcons(
                                RecorderPreference.getSortAscending(
                                        activity
                                )
                        );
                        updateSortIcons(
                                RecorderPreference.getSortType(
                                        activity
                                )
                        );
                        fileManager.filterAudio(
                                edtSearch.getText()
                                        .toString()
                        );
                    }
                }
        );

        findViewById(
                R.id.layout_sort_by_name
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view
                    ) {
                        hideSortAndMenuPanels();

                        // Same rule as date, for sort type 2.
                        if (RecorderPreference.getSortType(
                                activity
                        ) == 2) {
                            RecorderPreference.setSortDirection(
                                    activity,
                                    !RecorderPreference
                                            .getSortAscending(
                                                    activity
                                            )
                            );
                            RecorderPreference.setSortAscending(
                                    activity,
                                    !RecorderPreference
                                            .getSortAscending(
                                                    activity
                                            )
                            );
                        } else {
                            RecorderPreference.setSortType(
                                    activity,
                                    2
                            );
                        }

                        updateSortDirectionIcons(
                                RecorderPreference.getSortAscending(
                                        activity
                                )
                        );
                        updateSortIcons(
                                RecorderPreference.getSortType(
                                        activity
                                )
                        );
                        fileManager.filterAudio(
                                edtSearch.getText()
                                        .toString()
                        );
                    }
                }
        );

        // The duration option is hidden, so sort type 3 cannot be chosen here, though
        // updateSortIcons still handles it.
        findViewById(
                R.id.layout_sort_by_duration
        ).setVisibility(View.GONE);

        findViewById(
                R.id.layout_sort_by_size
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view
                    ) {
                        hideSortAndMenuPanels();

                        // Same rule as date, for sort type 4.
                        if (RecorderPreference.getSortType(
                                activity
                        ) == 4) {
                            RecorderPreference.setSortDirection(
                                    activity,
                                    !RecorderPreference
                                            .getSortAscending(
                                                    activity
                                            )
                            );
                            RecorderPreference.setSortAscending(
                                    activity,
                                    !RecorderPreference
                                            .getSortAscending(
                                                    activity
                                            )
                            );
                        } else {
                            RecorderPreference.setSortType(
                                    activity,
                                    4
                            );
                        }

                        updateSortDirectionIcons(
                                RecorderPreference.getSortAscending(
                                        activity
                                )
                        );
                        updateSortIcons(
                                RecorderPreference.getSortType(
                                        activity
                                )
                        );
                        fileManager.filterAudio(
                                edtSearch.getText()
                                        .toString()
                        );
                    }
                }
        );

        findViewById(
                R.id.layout_sort_ascending
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view
                    ) {
                        hideSortAndMenuPanels();
                        // Ascending acts only when the order is currently descending. A tap while
                        // already ascending just closes the panel.
                        if (!RecorderPreference.getSortAscending(
                                activity
                        )) {
                            RecorderPreference.setSortAscending(
                                    activity,
                                    !RecorderPreference
                                            .getSortAscending(
                                                    activity
                                            )
                            );
                            updateSortDirectionIcons(
                                    RecorderPreference.getSortAscending(
                                            activity
                                    )
                            );
                            updateSortIcons(
                                    RecorderPreference.getSortType(
                                            activity
                                    )
                            );
                            fileManager.filterAudio(
                                    edtSearch.getText()
                                            .toString()
                            );
                        }
                    }
                }
        );

        findViewById(
                R.id.layout_sort_descending
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view
                    ) {
                        hideSortAndMenuPanels();
                        // Mirror of ascending: acts only when the order is currently ascending.
                        if (RecorderPreference.getSortAscending(
                                activity
                        )) {
                            RecorderPreference.setSortAscending(
                                    activity,
                                    !RecorderPreference
                                            .getSortAscending(
                                                    activity
                                            )
                            );
                            updateSortDirectionIcons(
                                    RecorderPreference.getSortAscending(
                                            activity
                                    )
                            );
                            updateSortIcons(
                                    RecorderPreference.getSortType(
                                            activity
                                    )
                            );
                            fileManager.filterAudio(
                                    edtSearch.getText()
                                            .toString()
                            );
                        }
                    }
                }
        );

        updateTotalFilesText();
        updateSortIcons(
                RecorderPreference.getSortType(
                        this
                )
        );

        // The ad setup runs on the handler after a 10 ms delay, not inline during onCreate.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        scheduleDeleteAd();
                    }
                },
                10
        );

        // The ads counter advances only when showRateDialog returns false and ads are enabled.
        if (!MailUtils.showRateDialog(
                this,
                3,
                "feedback@mail.example",
                getResources()
                        .getString(
                                R.string.title_mail
                        )
        )
                && AdUtils.isAdsEnabled(this)) {
            checkAdsCounter();
        }

        // The fix check runs on fileExecutor and posts its dialog back to the main thread.
        fileExecutor.execute(
                fixAudioCheck
        );
    }

    // storageHelper gets the saved state before its two callbacks are set.
    public final void setupStorageCallbacks(
            Bundle savedInstanceState
    ) {
        if (savedInstanceState != null) {
            storageHelper.onRestoreInstanceState(
                    savedInstanceState
            );
        }
        storageHelper.setOnStorageAccessGranted(
                (requestCode, directory) ->
                        handleStorageResult(
                                requestCode,
                                directory
                        )
        );
        storageHelper.setOnFolderSelected(
                (requestCode, directory) ->
                        handleDirectoryResult(
                                requestCode,
                                directory
                        )
        );
    }

    // Swaps the item controls for the mini player, animating it up only when it was not already
    // shown.
    public final void showPlayControl() {
        ViewVisibility.setVisible(
                mViewCtrlItem,
                false
        );

        if (!mViewCtrlPlay.isShown()) {
            mViewCtrlPlay.setVisibility(
                    View.VISIBLE
            );
            Animation slideUpAnimation =
                    AnimationUtils.loadAnimation(
                            activity,
                            R.anim.bottom_to_top
                    );
            mViewCtrlPlay.startAnimation(
                    slideUpAnimation
            );
        }
    }

    // Slides the top layout in from the right, unless it is already shown.
    public final void showSlideLayout() {
        if (!layoutSlide.isShown()) {
            layoutSlide.setVisibility(
                    View.VISIBLE
            );
            Animation slideInAnimation =
                    AnimationUtils.loadAnimation(
                            activity,
                            R.anim.right_to_left_top_list
                    );
            layoutSlide.startAnimation(
                    slideInAnimation
            );
        }
    }

    // Shows only the active type's icon. A type outside 1 to 4 shows none of the four.
    public final void updateSortIcons(int sortType) {
        ViewVisibility.visibleOrInvisible(
                sortIcons[0],
                sortType == 1
        );
        ViewVisibility.visibleOrInvisible(
                sortIcons[1],
                sortType == 2
        );
        ViewVisibility.visibleOrInvisible(
                sortIcons[2],
                sortType == 3
        );
        ViewVisibility.visibleOrInvisible(
                sortIcons[3],
                sortType == 4
        );
    }

    // Uses the adapter's current count. onFilesLoaded writes the same label from the size of the
    // loaded list.
    public void updateTotalFilesText() {
        totalFiles.setText(
                "["
                        + adapter.getItemCount()
                        + "]"
        );
    }

    // Confirmation dialog whose title ends with the selected count. The message and the action
    // both follow the move-to-trash preference, which is read again on confirm, so the action
    // matches the preference at tap time.
    public final void showDeleteDialog() {
        Dialog deleteDialog = new Dialog(this);
        deleteDialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE
        );
        deleteDialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(0)
                );
        deleteDialog.setContentView(
                R.layout.dialog_delete_multi_file
        );

        View cancelButton =
                deleteDialog.findViewById(
                        R.id.tv_cancel
                );
        View confirmButton =
                deleteDialog.findViewById(
                        R.id.tv_ok
                );

        TextView messageView =
                deleteDialog.findViewById(
                        R.id.dialog_msg
                );
        TextView titleView =
                deleteDialog.findViewById(
                        R.id.dialog_multi_title
                );

        StringBuilder titleBuilder =
                new StringBuilder();
        titleBuilder.append(
                getString(
                        R.string
                                .confirm_delete_multi_file_title
                )
        );
        titleBuilder.append(" ");
        titleBuilder.append(
                adapter.getSelectedCount()
        );
        titleView.setText(
                titleBuilder.toString()
        );

        messageView.setText(
                getString(
                        RecorderPreference.getMoveTrash(
                                activity
                        )
                                ? R.string
                                .move_to_recycle_bin
                                : R.string
                                .confirm_delete_multi_file
                )
        );

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v
                    ) {
                        deleteDialog.dismiss();
                    }
                }
        );

        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v
                    ) {
                        if (RecorderPreference.getMoveTrash(
                                activity
                        )) {
                            moveToTrash();
                            deleteDialog.dismiss();
                        } else {
                            deletePermanently();
                            deleteDialog.dismiss();
                        }
                    }
                }
        );
        currentDialog = deleteDialog;
        deleteDialog.show();
    }

    // Confirm shares every selected file through AudioUtils.shareFiles and closes the dialog.
    // Rapid repeated taps are ignored.
    public final void showShareDialog() {
        Dialog shareDialog = new Dialog(this);
        shareDialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE
        );
        shareDialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(0)
                );
        shareDialog.setContentView(
                R.layout.dialog_share_multi
        );
        View confirmButton =
                shareDialog.findViewById(
                        R.id.btn_ok
                );
        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AudioUtils.isRapidClick()) {
                            return;
                        }

                        AudioUtils.shareFiles(
                                activity,
                                adapter.getSelectedItems()
                        );
                        shareDialog.dismiss();
                    }
                }
        );

        View cancelButton =
                shareDialog.findViewById(
                        R.id.btn_cancel
                );
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareDialog.dismiss();
                    }
                }
        );
        currentDialog = shareDialog;
        shareDialog.show();
    }

    // Confirm starts the purchase flow and closes the dialog even if starting the flow threw.
    public final void showRemoveAdsDialog() {
        Dialog removeAdsDialog =
                new Dialog(this);
        removeAdsDialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE
        );
        removeAdsDialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(0)
                );
        removeAdsDialog.setContentView(
                R.layout.dialog_remove_ads
        );

        View confirmButton =
                removeAdsDialog.findViewById(
                        R.id.btn_ok
                );
        View cancelButton =
                removeAdsDialog.findViewById(
                        R.id.btn_cancel
                );

        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v
                    ) {
                        try {
                            startRemoveAdsFlow();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        removeAdsDialog.dismiss();
                    }
                }
        );

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v
                    ) {
                        removeAdsDialog.dismiss();
                    }
                }
        );
        currentDialog = removeAdsDialog;
        removeAdsDialog.show();
    }

    // AsyncTask that runs moveMultipleFiles from doInBackground with the handles and target
    // captured when the task is constructed.
    public final class MoveFilesTask extends AsyncTask {

        public List files;
        public DocumentFile folder;

        public MoveFilesTask(
                List list,
                DocumentFile folder
        ) {
            files = list;
            this.folder = folder;
        }

        /**
         * Typed helper behind the raw doInBackground; it returns null as the Void result.
         */
        public Void runMove(Void... voids) {
            moveMultipleFiles(files, folder);
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return runMove((Void[]) objects);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
