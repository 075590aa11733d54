/*
 * Shows the trashed recordings, plays one of them, and restores or permanently deletes them.
 * Restore and delete run as Tasks on one background executor, and their results come back on the
 * main thread to onFileResult. onFileResult reloads the list and, when some file could not be
 * reached, asks for access to its folder under a request code that records which operation to
 * repeat. When access is granted or a folder is picked, SimpleStorageHelper calls back with that
 * code and the same operation runs again. Playback uses the single mediaPlayer field, and a
 * runnable that posts itself every 100 ms keeps the seek bar and time text current until
 * releasePlayer cancels it.
 */
package vr.audio.voicerecorder.trash;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anggrayudi.storage.SimpleStorageHelper;
import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileType;
import com.anggrayudi.storage.file.DocumentFileUtils;
import com.anggrayudi.storage.file.FileFullPath;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

import unnamed.AlertDialogBuilder;
import unnamed.AlertDialogBuilder.PositiveCallback;
import unnamed.AudioFileInfo;
import unnamed.AudioUtils;
import unnamed.FileUtils;
import unnamed.RecycleBinAdapter;
import unnamed.ViewVisibility;

import vr.audio.voicerecorder.BaseActivity;
import vr.audio.voicerecorder.R;
import vr.audio.voicerecorder.ui.WrapContentLinearLayoutManager;

@SuppressLint("NonConstantResourceId")
public class RecycleBinActivity extends BaseActivity
        implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.listview_file)
    RecyclerView recyclerView;
    @BindView(R.id.view_control_item_trash)
    View mViewCtrlItem;
    @BindView(R.id.layout_control)
    View mViewCtrlPlay;
    @BindView(R.id.ctrl_tv_count)
    TextView tvCountChecked;
    @BindView(R.id.ctrl_info)
    ImageView ivInfo;
    @BindView(R.id.tv_name_file)
    TextView tvNamePlaying;
    @BindView(R.id.duration_time)
    TextView durationTime;
    @BindView(R.id.tv_number)
    TextView tvIndexPlay;
    @BindView(R.id.progress_seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.iv_control_play_pause)
    ImageView btnControlPlayPause;
    @BindView(R.id.view_number)
    View viewNumber;

    /**
     * Null until playFile creates a player and again after releasePlayer. Every player helper
     * below checks for null, so the controls do nothing when no file is loaded.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Created in onCreate. Both the UI thread and the executor jobs read it, and the jobs take
     * their item lists from it.
     */
    public RecycleBinAdapter adapter;

    /**
     * One background thread, so restore and delete jobs run one at a time in the order they were
     * submitted. It is shut down when the screen is destroyed.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Posted through the base class handler. Each run updates the UI and posts itself again, so a
     * single post starts a loop that continues until it is removed.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Built as a field, so it is tied to this activity from construction. setupResultHelper wires
     * its callbacks, and the instance-state methods carry its pending request across recreation.
     */
    public final SimpleStorageHelper resultHelper = new SimpleStorageHelper(this);

    /**
     * The seek bar and text change only while playing, but the reschedule on the last line runs
     * every time. The loop therefore keeps ticking while paused until cancelProgressUpdates
     * removes it.
     */
    private void updateProgress() {
        if (isPlaying()) {
            mSeekBar.setProgress(getCurrentPosition());
            updateDurationText();
        }
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Restores the helper's saved request before the callbacks are set, so a result that arrives
     * after recreation still reaches them. Both callbacks receive the request code that
     * checkFileAccess passed to requestStorageAccess.
     */
    private void setupResultHelper(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            resultHelper.onRestoreInstanceState(savedInstanceState);
        }
        resultHelper.setOnStorageAccessGranted((requestCode, handle) -> {
            return onActionResult(requestCode, handle);
        });
        resultHelper.setOnFolderSelected((requestCode, handle) -> {
            return onActionRetry(requestCode, handle);
        });
    }

    /**
     * Switches the bottom area to the checked-item bar. The slide-up animation plays only when
     * that bar was not already on screen, so repeated calls do not restart it.
     */
    private void showControlItem() {
        ViewVisibility.setVisible(mViewCtrlPlay, false);
        if (!mViewCtrlItem.isShown()) {
            mViewCtrlItem.setVisibility(View.VISIBLE);
            Animation bottomUp = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_to_top);
            mViewCtrlItem.startAnimation(bottomUp);
        }
    }

    /**
     * Mirror of showControlItem for the player bar. Each of these two methods hides the other's
     * bar first.
     */
    private void showControlPlay() {
        ViewVisibility.setVisible(mViewCtrlItem, false);
        if (!mViewCtrlPlay.isShown()) {
            mViewCtrlPlay.setVisibility(View.VISIBLE);
            Animation bottomUp = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_to_top);
            mViewCtrlPlay.startAnimation(bottomUp);
        }
    }

    /**
     * MediaPlayer.stop throws IllegalStateException in states where stopping is not allowed. The
     * exception is logged and ignored so that UI handlers do not crash on it.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after seekTo, so the time text reads the player's new position. The bar is set
     * straight to the target instead of waiting for the next tick.
     */
    private void updateSeekBar(int target) {
        updateDurationText();
        mSeekBar.setProgress(target);
    }

    /**
     * Reached from both the success and the failure listeners, so the list is reloaded either way.
     * The failure path passes null and therefore never asks for access.
     */
    private void onFileResult(Pair<Boolean, File> pathResult, int requestCode) {
        adapter.reload();
        if (pathResult != null && pathResult.second != null) {
            // Files left behind need access to their folder before the operation can be retried
            checkFileAccess(pathResult.second, DocumentFileType.FOLDER, requestCode);
        }
    }

    /**
     * Refreshes the player bar for the current MediaPlayer and posts a new tick through
     * updateProgress. playFile treats findPositionByPath as one-based, so the third of ten rows
     * shows 3/10.
     */
    private void updatePlaybackUi() {
        btnControlPlayPause.setImageResource(R.drawable.button_pause_mini);
        mSeekBar.setMax(getDuration());
        updateDurationText();
        if (null != adapter.getSelectedItem()) {
            AudioFileInfo current = adapter.getSelectedItem();
            tvNamePlaying.setText(FileUtils.formatName(current.name));
            tvIndexPlay.setText(adapter.findPositionByPath(current.path) + "/" + adapter.getItemCount());
        } else {
            tvNamePlaying.setText("<unknown>");
        }
        tvNamePlaying.setSelected(true);
        updateProgress();
    }

    /**
     * Returns true when DocumentFileCompat can make a handle for the file and checkRequirements
     * accepts it. Otherwise it shows a dialog with no cancel button and returns false. On confirm,
     * the helper requests access under requestCode, which later selects the operation to retry.
     * The message uses the move text only for 1414 and the delete text for any other code.
     */
    private boolean checkFileAccess(final File file, DocumentFileType type, final int requestCode) {
        DocumentFile handle = DocumentFileCompat.fromFile(this, file, type, true, true);
        if (handle == null || !DocumentFileUtils.checkRequirements(handle, this, true, true)) {
            new AlertDialogBuilder(this)
                    .setTitle(R.string.grant_permission)
                    .setMessage(requestCode == 1414
                            ? R.string.grant_move
                            : R.string.grant_delete)
                    .hideCancelButton()
                    .setPositiveText(R.string.str_continue)
                    .setCallback(new PositiveCallback() {
                        @Override
                        public void onConfirm() {
                            if (AudioUtils.isAndroid11OrLater()) {
                                resultHelper.requestStorageAccess(requestCode, new FileFullPath(RecycleBinActivity.this, file));
                            } else {
                                resultHelper.requestStorageAccess(requestCode, new FileFullPath(RecycleBinActivity.this, file));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
            return false;
        }
        return true;
    }

    // Repeats the pending operation once access has been granted: 1414 restore, 1515 delete all, 1009 delete checked
    private Unit onActionResult(Integer requestCode, DocumentFile fileHandle) {
        // A code other than these three falls through and nothing is retried. The returned Unit is
        // always null.
        if (requestCode == 1414) {
            restoreCheckedFiles();
            return null;
        } else if (requestCode == 1515) {
            deleteFiles(true);
            return null;
        } else if (requestCode == 1009) {
            deleteFiles(false);
            return null;
        }
        return null;
    }

    /**
     * Runs the restore on the executor, with the listeners called back on the main thread. A
     * success always goes through onFileResult with 1414, so an unreachable folder leads to a
     * restore retry.
     */
    public final void restoreCheckedFiles() {
        restoreCheckedItemsAsync()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        onFileResult(null, -1);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Pair<Boolean, File>>() {
                    @Override
                    public void onSuccess(Pair<Boolean, File> pathResult) {
                        onFileResult(pathResult, 1414);
                    }
                });
    }

    /**
     * Does nothing with no player. An invalid player state is logged instead of thrown.
     */
    public final void seekTo(int target) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(target);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The title is the trash label followed by the item count in brackets; seven items show the
     * label and then [7].
     */
    public void updateTitle() {
        if (adapter != null) {
            String title = getString(R.string.trash);
            int size = adapter.getItemCount();
            tvTitle.setText(title + "[" + size + "]");
        }
    }

    /**
     * Counts every item for delete-all and only checked items otherwise, so three checked out of
     * ten shows 3 in the title. OK starts deleteFiles and then dismisses the dialog, so the dialog
     * closes while the background job is still queued or running.
     */
    public final void showDeleteMultiDialog(boolean isDeleteAll) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete_multi_file);

        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView dialogMsg = dialog.findViewById(R.id.dialog_msg);
        TextView dialogTitle = dialog.findViewById(R.id.dialog_multi_title);
        int totalFiles = isDeleteAll ? adapter.getItemCount() : adapter.countCheckedItems();
        dialogTitle.setText(getString(R.string.confirm_delete_multi_file_title) + " " + totalFiles);
        dialogMsg.setText(getString(R.string.confirm_delete_multi_file));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFiles(isDeleteAll);
                dialog.dismiss();
            }
        });
        loadingDialog = dialog;
        dialog.show();
    }

    /**
     * Confirming starts restoreCheckedFiles. Cancelling does nothing and leaves the checks as they
     * were.
     */
    public final void showRestoreDialog() {
        loadingDialog = new AlertDialogBuilder(this)
                .setTitle(R.string.restore)
                .setMessage(R.string.restore_content)
                .setCallback(new PositiveCallback() {
                    @Override
                    public void onConfirm() {
                        restoreCheckedFiles();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * Removes every pending post of progressRunnable, which is how the progress loop ends.
     */
    public void cancelProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Picks the bottom bar from the checked count. With none checked, it shows the player bar if a
     * row is selected for playback and otherwise hides both bars. With exactly one, it also shows
     * the info icon; with two or more, the icon keeps its current visibility. If audio is playing,
     * any call here stops it, clears the playback selection and resets the button to play.
     */
    public void updateControls() {
        int countItemChecked = adapter.countCheckedItems();
        if (countItemChecked <= 0) {
            if (adapter.getSelectedItem() != null) {
                showControlPlay();
            } else {
                ViewVisibility.setVisible(mViewCtrlItem, false);
                ViewVisibility.setVisible(mViewCtrlPlay, false);
            }
        } else if (countItemChecked == 1) {
            ViewVisibility.setVisible(ivInfo, true);
            showControlItem();
        } else {
            showControlItem();
        }
        tvCountChecked.setText(String.valueOf(countItemChecked));

        if (isPlaying()) {
            stopPlayer();
            adapter.clearSelectionAtCheckbox();
            btnControlPlayPause.setImageResource(R.drawable.button_play_mini);
        }
    }

    @OnClick(R.id.btn_back)
    public void OnClickBack() {
        // When isRapidClick returns true the tap is ignored, and most handlers here use the same
        // gate.
        if (AudioUtils.isRapidClick()) {
            return;
        }
        // Goes through onBackPressed so the player is released before the screen closes.
        onBackPressed();
    }


    @OnClick(R.id.ctrl_close)
    public void OnClickCloseCtrl() {
        // Hides the item bar and clears all checks. The player bar is not reopened here.
        ViewVisibility.setVisible(mViewCtrlItem, false);
        adapter.clearCheckedItems();
    }

    @OnClick(R.id.btn_close_ctrl_player)
    public void OnClickClosePlayer() {
        // Clears the playback selection before updateControls runs, so with nothing checked both
        // bars end up hidden.
        adapter.clearSelectionAtSelected();
        stopPlayer();
        updateControls();
    }

    @OnClick(R.id.iv_control_next)
    public void OnClickCtrlNext() {
        if (AudioUtils.isRapidClick()) {
            return;
        }
        // Skips ten seconds ahead, capped at the end. At 55,000 ms of a 60,000 ms file, the target
        // of 65,000 becomes 60,000.
        int target = getCurrentPosition() + 10 * 1000;
        if (target > getDuration()) {
            target = getDuration();
        }
        seekTo(target);
        updateSeekBar(target);
    }

    @OnClick(R.id.iv_control_play_pause)
    public void OnClickCtrlPlayPause() {
        if (AudioUtils.isRapidClick()) {
            return;
        }
        // Pausing only swaps the icon; the tick loop keeps running but leaves the bar alone.
        // Resuming redraws the whole player bar and posts a tick.
        if (isPlaying()) {
            pausePlayer();
            btnControlPlayPause.setImageResource(R.drawable.button_play_mini);
        } else {
            resumePlayer();
            updatePlaybackUi();
        }
    }

    @OnClick(R.id.iv_control_pre)
    public void OnClickCtrlPre() {
        if (AudioUtils.isRapidClick()) {
            return;
        }
        // Skips ten seconds back, floored at zero. At 4,000 ms the target of -6,000 becomes 0.
        int target = getCurrentPosition() - 10 * 1000;
        if (target < 0) {
            target = 0;
        }
        seekTo(target);
        updateSeekBar(target);
    }

    @OnClick(R.id.ctrl_delete)
    public void OnClickDelete() {
        if (AudioUtils.isRapidClick()) {
            return;
        }
        // With nothing checked, or no adapter, the choose-file prompt is shown instead of the
        // delete dialog.
        int totalChecked = (adapter != null) ? adapter.countCheckedItems() : 0;
        if (totalChecked > 0) {
            showDeleteMultiDialog(false);
        } else {
            AudioUtils.showChooseFileDialog(this);
        }
    }

    @OnClick(R.id.tv_delete_all)
    public void OnClickDeleteAll() {
        if (AudioUtils.isRapidClick()) {
            return;
        }
        // An empty bin opens no dialog.
        if (adapter != null && adapter.getItemCount() > 0) {
            showDeleteMultiDialog(true);
        }
    }

    @OnClick(R.id.ctrl_restore)
    public void OnClickRestore() {
        if (AudioUtils.isRapidClick()) {
            return;
        }
        // The same rule as delete applies: with no checks, the choose-file prompt is shown instead
        // of the confirmation.
        int totalChecked = (adapter != null) ? adapter.countCheckedItems() : 0;
        if (totalChecked > 0) {
            showRestoreDialog();
        } else {
            AudioUtils.showChooseFileDialog(this);
        }
    }


    /**
     * Submitted to the single-thread executor, so it waits behind any restore or delete already
     * queued.
     */
    public final Task<Pair<Boolean, File>> deleteItemsAsync(boolean isDeleteAll) {
        return Tasks.call(executor, () -> deleteItems(isDeleteAll));
    }

    /**
     * Returns 0 with no player, as getDuration below does, so the seek arithmetic and time text
     * work with zero.
     */
    public final int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public final int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public final void updateDurationText() {
        String current = AudioUtils.formatDuration(getCurrentPosition());
        String total = AudioUtils.formatDuration(getDuration());
        durationTime.setText(current + "/" + total);
    }

    /**
     * Releases the player before the activity finishes, so playback does not continue after the
     * screen is gone.
     */
    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * Only the icon is reset and the player is kept. A later start() from the play button replays
     * the file from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        btnControlPlayPause.setImageResource(R.drawable.button_play_mini);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The storage helper is restored and wired before the layout is set and the views are
        // bound.
        setupResultHelper(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recycle_bin);
        ButterKnife.bind(this);
        ViewVisibility.setupRoot(findViewById(R.id.root));
        // Both bars start hidden; updateControls and playFile reveal them later.
        ViewVisibility.setVisible(mViewCtrlItem, false);
        ViewVisibility.setVisible(mViewCtrlPlay, false);
        viewNumber.getLayoutParams().width = 0;
        // The adapter and layout manager are attached after ButterKnife has bound every view.
        adapter = new RecycleBinAdapter(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        // The player is released first, then adapter loading is cancelled, then the executor is
        // shut down. shutdown lets queued restore or delete jobs finish but accepts no new ones.
        releasePlayer();
        if (adapter != null) {
            adapter.cancelLoading();
        }
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer also call onCompletion, which resets the play button.
        // The toast is skipped once the activity is gone.
        if (!AudioUtils.isActivityDestroyed(this)) {
            Toast.makeText(this, getString(R.string.play_error),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The helper state is restored here as well as in onCreate.
        resultHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the item count each time the screen returns to the foreground.
        updateTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper writes its state before super saves the rest.
        resultHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public final boolean isPlaying() {
        return (mediaPlayer != null) && mediaPlayer.isPlaying();
    }

    /**
     * Runs on the executor. The returned pair carries isDeleteAll first and the last inaccessible
     * folder second, or null if every item was accessible.
     */
    public final Pair<Boolean, File> deleteItems(boolean isDeleteAll) {
        // Iterates a copy of the adapter's items, so later changes to the adapter list do not
        // affect this loop.
        ArrayList<AudioFileInfo> listDeleted = new ArrayList<>(adapter.getItems());
        File file = null;
        for (int i = 0; i < listDeleted.size(); i++) {
            AudioFileInfo info = listDeleted.get(i);
            // Delete-all takes every item; otherwise only items whose isSelected returns true are
            // deleted.
            if (!isDeleteAll && !info.isSelected()) {
                continue;
            }
            File fileDelete = info.getFile();
            DocumentFile handle = DocumentFileCompat.fromFile(this, fileDelete, DocumentFileType.FILE,
                    true, true);
            // An unreachable file is skipped and its parent is remembered, and only the last such
            // parent is kept. For example, if A sits in an accessible folder and B in folder x,
            // and both are checked, A is deleted and the result is (false, x).
            if (handle == null || !DocumentFileUtils.checkRequirements(handle, this, true, true)) {
                file = fileDelete.getParentFile();
                continue;
            }
            handle.delete();
        }
        return Pair.create(isDeleteAll, file);
    }

    public final void pausePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the file at path in place of whatever is loaded. An empty or null path returns without
     * touching the current player.
     */
    public void playFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The old player is stopped, reset and released before a new one is created, so only one
        // player exists at a time.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            // MediaPlayer.create returns null when the file cannot be prepared. In that case no
            // bar is shown and mediaPlayer stays null.
            mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(path)));
            if (mediaPlayer != null) {
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                showControlPlay();
                updatePlaybackUi();
                // Only the playing row is redrawn: a rescan would end in updateControls, which
                // stops playback.
                int row = adapter.findPositionByPath(path) - 1;
                // A result of 0 from findPositionByPath gives -1, and then no row is redrawn.
                if (row >= 0) {
                    adapter.notifyItemChanged(row, adapter.LOAD_ONLY_ANIMATION);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels ticks first so none fire against a stopped player, then releases it.
     */
    public final void releasePlayer() {
        // A second call is harmless because stopPlayer and the release both check for null.
        cancelProgressUpdates();
        stopPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Queued on the same executor as the deletes, so a restore and a delete never run at the same
     * time.
     */
    public final Task<Pair<Boolean, File>> restoreCheckedItemsAsync() {
        return Tasks.call(executor, () -> restoreCheckedItems());
    }

    public final void resumePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the job result to a request code: delete-all gives 1515 and checked-only gives 1009, so
     * a later retry repeats the same kind of delete. A failure only reloads the list.
     */
    public final void deleteFiles(boolean isDeleteAll) {
        deleteItemsAsync(isDeleteAll)
                .addOnSuccessListener(new OnSuccessListener<Pair<Boolean, File>>() {
                    @Override
                    public void onSuccess(Pair<Boolean, File> pathResult) {
                        if (pathResult != null) {
                            onFileResult(pathResult, pathResult.first
                                    ? 1515
                                    : 1009);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        onFileResult(null, -1);
                    }
                });
    }

    /**
     * Runs on the executor. Items the app can write are restored: each gets its name back without
     * the trash prefix. For any it cannot, the parent folder is returned so access can be
     * requested.
     */
    public final Pair<Boolean, File> restoreCheckedItems() {
        // Takes a snapshot of the checked items on the executor thread.
        ArrayList<AudioFileInfo> checkedItems = new ArrayList<>(adapter.getCheckedItems());
        File file = null;
        for (int i = 0; i < checkedItems.size(); i++) {
            AudioFileInfo info = checkedItems.get(i);
            File fileToRestore = info.getFile();
            DocumentFile handle = DocumentFileCompat.fromFile(this, fileToRestore, DocumentFileType.FILE,
                    true, true);
            // Uses the same access check as deleteItems, so an unreachable file is skipped and
            // only the last parent folder is kept.
            if (handle == null || !DocumentFileUtils.checkRequirements(handle, this, true, true)) {
                file = fileToRestore.getParentFile();
                continue;
            }
            // FileUtils.restore is reached only for files whose handle passed the check above.
            FileUtils.restore(this, info.getFile());
        }
        // The first value is always false here. onFileResult ignores it and uses the 1414 code
        // supplied by restoreCheckedFiles.
        return Pair.create(false, file);
    }

    /**
     * Uses the same mapping as onActionResult, but is reached when the helper reports a picked
     * folder rather than granted access.
     */
    public final Unit onActionRetry(Integer requestCode, DocumentFile fileHandle) {
        if (requestCode == 1414) {
            restoreCheckedFiles();
            return null;
        } else if (requestCode == 1515) {
            deleteFiles(true);
            return null;
        } else if (requestCode == 1009) {
            deleteFiles(false);
            return null;
        }
        return null;
    }
}
