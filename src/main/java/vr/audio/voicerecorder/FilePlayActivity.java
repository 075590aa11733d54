/*
 * Plays recordings from PlaylistManager through the static AudioPlayer and shows either one file's
 * details or a reorderable playlist beside the player controls. onCreate reads the intent extras,
 * sets UtilsFun.isCutFile and calls playCurrentFile, which hands PlaylistManager.currentPath to
 * AudioPlayer.prepare. The PlaybackListener callbacks then switch the file actions off and on,
 * refresh the labels and, on completion, pick what plays next from the repeat preference. One
 * Handler runs two 300 ms loops: progressRunnable moves the seek bar, and autoHideRunnable blinks
 * the play/pause button while paused. Rename, delete and move-to-trash first check document
 * access; if it is missing they ask SimpleStorageHelper using request codes 1313, 1414 and 1515,
 * and a grant runs the same action again.
 */
package vr.audio.voicerecorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.UtilsFun;
import com.anggrayudi.storage.SimpleStorageHelper;
import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileType;
import com.anggrayudi.storage.file.DocumentFileUtils;
import com.anggrayudi.storage.file.FileFullPath;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdConfig;
import unnamed.AdRemovalChecker;
import unnamed.AdUtils;
import unnamed.AlertDialogBuilder;
import unnamed.AudioFileInfo;
import unnamed.AudioFileManager;
import unnamed.AudioPlayer;
import unnamed.AudioUtils;
import unnamed.ItemTouchCallbacks;
import unnamed.KeyboardHelper;
import unnamed.PlaybackListener;
import unnamed.PlaylistManager;
import unnamed.ReloadAdsEvent;
import unnamed.TrashUtils;
import unnamed.ViewVisibility;

import vr.audio.voicerecorder.adapter.ListFileArrayAdapterFragment;
import vr.audio.voicerecorder.ringdroid.RingtoneEditActivity;
import vr.audio.voicerecorder.ui.WrapContentLinearLayoutManager;

/**
 * Player screen for one recording or for the whole playlist. UtilsFun.isCutFile selects the mode:
 * true means a single opened or edited file, false means the playlist. AudioPlayer reports
 * preparing, ready and completed through the PlaybackListener methods below.
 */
@SuppressLint({"NonConstantResourceId", "CheckResult"})
public class FilePlayActivity extends BaseFragmentActivity implements PlaybackListener {

    @BindView(R.id.btn_play_pause)
    ImageView btnPlayPause;
    @BindView(R.id.progress_seekbar)
    SeekBar progressSeekbar;
    @BindView(R.id.duration_time)
    TextView durationTime;
    @BindView(R.id.elapse_time)
    TextView elapseTime;
    @BindView(R.id.btn_last)
    ImageButton btnLast;
    @BindView(R.id.btn_first)
    ImageButton btnFirst;
    @BindView(R.id.btn_repeat)
    ImageView btnRepeat;
    @BindView(R.id.view_repeat)
    View viewRepeat;
    @BindView(R.id.tv_type_repeat)
    TextView tvRepeat;
    @BindView(R.id.image_rename)
    ImageView imageRename;
    @BindView(R.id.image_delete)
    ImageView imageDelete;
    @BindView(R.id.btn_speed)
    ImageView btnSpeed;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_split)
    ImageView imageEdit;
    @BindView(R.id.image_upload)
    ImageView imageUpload;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.ln_play_pause)
    RelativeLayout mLnPlayPause;
    @BindView(R.id.rv_playlist)
    RecyclerView viewPlayList;
    @BindView(R.id.view_main_player)
    View viewMain;
    @BindView(R.id.view_detail)
    View viewDetail;
    @BindView(R.id.ll_hint_swap)
    View hintSwap;
    // The delete or rename dialog that is open. Its button listeners read it back through
    // getCurrentDialog to dismiss it.
    public Dialog currentDialog;
    // The name field of the rename dialog, set by showRenameDialog. RenameClickListener reads the
    // typed name from it and uses its window token to hide the keyboard.
    public EditText renameInput;
    // Set to this in onCreate before setupListeners, because that method reads preferences through
    // it. Also used as the Context for adapters, dialogs and storage checks.
    public FilePlayActivity activityRef;
    public ListFileArrayAdapterFragment playListAdapter;
    // The file that rename, delete and trash act on. It is copied from PlaylistManager.currentPath
    // when the action starts, so a re-run after a permission grant acts on that same file.
    public String currentPath;
    // The view filled by AdUtils.showNativeAd for the banner ad. onDestroy clears and destroys it.
    public NativeAdView adView;
    // The template ad on screen. showTemplateAd destroys it before replacing it, and onDestroy
    // destroys the last one.
    public NativeAd templateAd;
    // The loaded banner ad. It is cleared before each load and on failure, so onDestroy only
    // destroys a live ad.
    public NativeAd bannerAd;
    // External storage root, read in onCreate. showItemDetailDialog uses it to choose which
    // storage note to show.
    public String storageRoot;
    // The alert built by showAlert. Its OK button dismisses the dialog through this field.
    public AlertDialog warningDialog;
    // Hour-length time pattern, loaded in setupListeners. Until then it is empty, and formatTime
    // only uses it for durations of an hour or more.
    public String timerFormat = "";
    // Main-thread handler for both 300 ms loops, the 100 ms re-enable of the navigation buttons
    // and the posted ad setup. onDestroy clears every message on it.
    public final Handler handler = new Handler();
    // Period in milliseconds of the progress loop and the blink loop. It is also the delay before
    // the progress loop resumes after a drag.
    public final int updateIntervalMs = 300;
    // Created as a field so it already exists when onCreate restores its saved state into it.
    public final SimpleStorageHelper permissionHelper = new SimpleStorageHelper(this);

    // Posts setupAds to the handler, so it runs after the current main-thread work, such as the
    // rest of onCreate. Nothing loads while ads are disabled.
    private void refreshAds() {
        if (AdUtils.isAdsEnabled(this)) {
            try {
                handler.post(this::setupAds);
            } catch (Exception ignored) {}
        }
    }

    private boolean isDestroyedOrFinishing() {
        return isFinishing() || isDestroyed();
    }

    // True only when a selection exists and equals path. Delete and trash use it to decide whether
    // to move playback to another item.
    private boolean isCurrentFile(String path) {
        return !PlaylistManager.isCurrentEmpty() && TextUtils.equals(PlaylistManager.currentPath, path);
    }

    // The template ad gets side padding and the banner ad gets bottom padding. Both load into
    // ll_ads, inside layout_ads.
    private void setupAds() {
        if (AdUtils.isTemplateEnabled(this)) {
            int pad = (int) getResources().getDimension(R.dimen._8sdp);
            findViewById(R.id.layout_ads).setPadding(pad, 0, pad, 0);
            loadTemplateAd(findViewById(R.id.ll_ads), getString(R.string.templates_player));
        } else {
            int pad = (int) getResources().getDimension(R.dimen._4sdp);
            findViewById(R.id.layout_ads).setPadding(0, 0, 0, pad);
            loadBannerAd(getString(R.string.native_banner_record_0), R.layout.layout_ads_player, findViewById(R.id.ll_ads));
        }
    }

    private void setupPermissionHandler(Bundle savedInstanceState) {
        // Saved state is restored before the callbacks are set. A grant through the access request
        // and a grant through the folder picker both go to handlers that dispatch on the same
        // request codes.
        if (savedInstanceState != null) permissionHelper.onRestoreInstanceState(savedInstanceState);
        permissionHelper.setOnStorageAccessGranted((code, result) -> handleStorageResult(code, result));
        permissionHelper.setOnFolderSelected((code, result) -> handleDirectoryResult(code, result));
    }

    private void applyFadeTransition() {
        try { overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); }
        catch (Exception ignored) {}
    }

    // Wires every control, sets the first repeat and speed icons, and starts the layout sizing. It
    // needs ButterKnife binding and activityRef to be in place first.
    public final void setupListeners() {
        timerFormat = getString(R.string.timer_format_remain);
        findViewById(R.id.btn_stop).setOnClickListener(stopListener);
        imageDelete.setOnClickListener(deleteListener);
        imageRename.setOnClickListener(renameListener);
        btnSpeed.setOnClickListener(speedListener);
        mLnPlayPause.setOnClickListener(playPauseListener);
        btnPlayPause.setOnClickListener(playPauseListener);

        // The speed button is shown from API 23 (M). Below that its width is set to 0 so it takes
        // no room in the row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) btnSpeed.setVisibility(View.VISIBLE);
        else btnSpeed.getLayoutParams().width = 0;

        updateRepeatIcon();
        setupSeekButtons();
        updateSpeedIcon();
        setupLayoutListener();

        // Steps back one playlist item: stop, move the selection, prepare the new file.
        btnFirst.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    int current = PlaylistManager.getCurrentIndex();
                    // At index 0 there is no earlier item, so the click does nothing.
                    if (current != 0) {
                        int prev = current - 1;
                        // Stopping first removes the pending progress updates and rewinds the file
                        // being left.
                        stopPlayback(FilePlayActivity.this);
                        PlaylistManager.setCurrentPath(PlaylistManager.getItems().get(prev).path);
                        startPlaying(FilePlayActivity.this);
                        // Both navigation buttons stay disabled for 100 ms to absorb rapid taps;
                        // the posted runnable enables them again. onPlaybackReady later sets their
                        // final state through updateNavButtons.
                        btnLast.setEnabled(false);
                        v.setEnabled(false);
                        getHandler(FilePlayActivity.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnLast.setEnabled(true);
                                btnLast.setAlpha(1f);
                                v.setEnabled(true);
                            }
                        }, 100);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        });

        // Steps forward one item. On the last index nothing happens; for example, with 3 items and
        // index 2 the click is ignored.
        btnLast.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int current = PlaylistManager.getCurrentIndex();
                try {
                    if (current != PlaylistManager.size() - 1) {
                        int next = current + 1;
                        stopPlayback(FilePlayActivity.this);
                        PlaylistManager.setCurrentPath(PlaylistManager.getItems().get(next).path);
                        startPlaying(FilePlayActivity.this);
                        btnFirst.setEnabled(false);
                        v.setEnabled(false);
                        getHandler(FilePlayActivity.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnFirst.setEnabled(true);
                                btnFirst.setAlpha(1f);
                                v.setEnabled(true);
                            }
                        }, 100);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        });

        progressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for user drags and for setProgress calls from the progress loop, so the elapsed
            // label always follows the thumb.
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
                elapseTime.setText(formatTimeFor(FilePlayActivity.this, p));
            }

            // The progress loop stops while dragging so it does not move the thumb under the
            // finger.
            public void onStartTrackingTouch(SeekBar s) {
                getHandler(FilePlayActivity.this).removeCallbacks(getProgressRunnable(FilePlayActivity.this));
            }

            // Seeks to the released position, then restarts the loop one interval later. The loop
            // restarts even while paused.
            public void onStopTrackingTouch(SeekBar s) {
                AudioPlayer.seekTo(s.getProgress());
                getHandler(FilePlayActivity.this).postDelayed(getProgressRunnable(FilePlayActivity.this), updateIntervalMs);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) { onBackPressed(); }
        });

        imageUpload.setOnClickListener(v -> {
            // Rapid repeat clicks and an empty selection are ignored.
            if (AudioUtils.isRapidClick() || PlaylistManager.isCurrentEmpty()) return;
            shareSelectedFile(FilePlayActivity.this, PlaylistManager.currentPath);
        });

        imageEdit.setOnClickListener(v -> {
            // Playback pauses before the editor opens. The editor gets an EDIT intent for the
            // current path with request code 1, and onActivityResult handles its result.
            if (AudioUtils.isRapidClick() || PlaylistManager.isCurrentEmpty()) return;
            pauseForEdit(FilePlayActivity.this);
            try {
                Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(PlaylistManager.currentPath));
                intent.setClassName(FilePlayActivity.this.getPackageName(), RingtoneEditActivity.class.getName());
                FilePlayActivity.this.startActivityForResult(intent, 1);
            } catch (Exception e) { e.printStackTrace(); }
        });
    }

    private void setupLayoutListener() {
        // One-shot listener: it removes itself on the first layout, so the repeat row is measured
        // once per call of this method.
        viewRepeat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewRepeat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = viewRepeat.getMeasuredHeight();
                int minHeight = (int) getResources().getDimension(R.dimen.size_48dp);
                // On short screens the repeat row measures under 48dp. The ad area then collapses
                // to 0, and the repeat row and timer row are forced to 48dp.
                if (height < minHeight) {
                    findViewById(R.id.layout_ads).getLayoutParams().height = 0;
                    viewRepeat.getLayoutParams().height = minHeight;
                    findViewById(R.id.ln_change_timer).getLayoutParams().height =
                            (int) getResources().getDimension(R.dimen.size_48dp);
                }
            }
        });

        // The ad area gets height 0 once ads are removed.
        AdRemovalChecker.setHeight(findViewById(R.id.layout_ads), AdRemovalChecker.isAdRemoved(this) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        // The timer row gets 56dp unless AdRemovalChecker reports a small screen, which hides it.
        // The layout listener runs after these lines and can override them.
        AdRemovalChecker.setHeight(findViewById(R.id.ln_change_timer),
                !AdRemovalChecker.isSmallScreen(this) ? (int) getResources().getDimension(R.dimen.size_56dp) : 0);
    }

    /** Format millis as "mm:ss", or with the hour format from one hour on. */
    public final String formatTime(long millis) {
        // Millis are cut to whole seconds. For example, 125,000 ms becomes 125 s, which gives
        // "02:05". 3,725,000 ms becomes 3725 s, which fills timerFormat with 1 hour, 2 minutes and
        // 5 seconds.
        long totalSeconds = millis / 1000;
        if (totalSeconds >= 3600)
            return String.format(Locale.US, timerFormat,
                    totalSeconds / 3600,
                    totalSeconds / 60 % 60,
                    totalSeconds % 60);
        return String.format(Locale.US, "%02d:%02d",
                totalSeconds / 60 % 60,
                totalSeconds % 60);
    }

    /** Refresh the detail panel with the currently selected file. */
    public final void showFileDetail() {
        // Selects the detail panel over the playlist and fills name, modification time, path, size
        // and duration from the file.
        AudioFileInfo info = PlaylistManager.getCurrent();
        // Falls back to currentPath when the selection is not a playlist item, as in single-file
        // mode.
        File file = info == null ? new File(PlaylistManager.currentPath) : info.getFile();
        // The swipe hint belongs to the list, so it is collapsed while details show.
        AdRemovalChecker.setHeight(hintSwap, 0);
        ViewVisibility.setVisible(viewDetail, true);
        ViewVisibility.setVisible(viewPlayList, false);

        ((TextView) findViewById(R.id.fragment_detail_name)).setText(file.getName());
        ((TextView) findViewById(R.id.fragment_detail_time_creat)).setText(new Date(file.lastModified()).toString());
        ((TextView) findViewById(R.id.fragment_detail_location)).setText(file.getPath());
        ((TextView) findViewById(R.id.fragment_detail_size)).setText(UtilsFun.formatFileSize(file.length()));
        // loadDuration gets the view as well; the text set here is the value it returns.
        TextView durationView = findViewById(R.id.fragment_detail_duration);
        // Load duration for the file
        String duration = AudioUtils.loadDuration(file.getPath(), durationView);
        durationView.setText(duration);
    }

    /** Build and attach the playlist using the current selection. */
    public final void setupPlayList() {
        // WRAP_CONTENT shows the swipe hint above the list.
        AdRemovalChecker.setHeight(hintSwap, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shows the list panel in place of the detail panel.
        ViewVisibility.setVisible(viewDetail, false);
        ViewVisibility.setVisible(viewPlayList, true);

        // The adapter is created fresh on each call and kept in playListAdapter, which
        // notifyPlayListChanged refreshes.
        playListAdapter = new ListFileArrayAdapterFragment(activityRef);
        viewPlayList.setLayoutManager(new WrapContentLinearLayoutManager(activityRef));
        viewPlayList.setAdapter(playListAdapter);

        // ItemTouchCallbacks drives swipe and drag on the list. The adapter also keeps the helper.
        ItemTouchCallbacks callBack = new ItemTouchCallbacks(playListAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callBack);
        playListAdapter.setItemTouchHelper(touchHelper);
        touchHelper.attachToRecyclerView(viewPlayList);

        // Scroll to selected file in list
        int index = Math.max(0, PlaylistManager.getCurrentIndex());
        viewPlayList.scrollToPosition(index);
    }

    /** Pause playback, rewind to the start and stop the progress updates. */
    public final void stopPlaybackQuietly() {
        // Used by the stop button and by the navigation buttons before they switch files. Any
        // player exception is printed and swallowed.
        try {
            handler.removeCallbacks(progressRunnable);
            // State 1 stops the blink and shows the button steadily.
            updatePlayPauseState(1);
            AudioPlayer.pause();
            AudioPlayer.seekTo(0);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /** Stop the progress auto-update loop and the blinking of the play/pause button. */
    public final void stopProgressUpdates() {
        // Called from onDestroy so no loop keeps posting after the views are gone.
        try {
            updatePlayPauseState(1);
            handler.removeCallbacks(progressRunnable);
        } catch (Exception e) { e.printStackTrace(); }
    }

    // Dims and disables the buttons at the ends of the playlist. For example, with one item at
    // index 0, both buttons are disabled at half alpha.
    public final void updateNavButtons() {
        int index = PlaylistManager.getCurrentIndex();
        int maxIndex = PlaylistManager.size() - 1;
        if (index == maxIndex) {
            btnLast.setEnabled(false); btnLast.setAlpha(0.5f);
        } else {
            btnLast.setEnabled(true); btnLast.setAlpha(1f);
        }
        if (index == 0) {
            btnFirst.setEnabled(false); btnFirst.setAlpha(0.5f);
        } else {
            btnFirst.setEnabled(true); btnFirst.setAlpha(1f);
        }
    }

    /** Keep `currentPath` in sync after a rename. */
    public final void updateSelectedFileIfNeeded(String path, String itemPath) {
        // The selection only follows the rename when it was pointing at the old path.
        if (PlaylistManager.isCurrentEmpty()) return;
        if (TextUtils.equals(itemPath, PlaylistManager.currentPath)) {
            PlaylistManager.setCurrentPath(path);
            Log.i("FilePlay", "Alex: updateFileSelectedIfNeed " + path);
        }
    }

    /** Update the repeat-mode icon + label. */
    public final void updateRepeatIcon() {
        // Preference values 0 to 3 map to repeat one, auto play, repeat all and no repeat. Any
        // other value also shows the no-repeat icon and label.
        int mode = RecorderPreference.getTypeRepeat(activityRef);
        int icon = mode == 0 ? R.drawable.ic_repeat_current_song
                : mode == 1 ? R.drawable.ic_repeat_auto_playlist
                : mode == 2 ? R.drawable.ic_repeat_full_playlist
                : R.drawable.ic_no_repeat;
        int label = mode == 0 ? R.string.repeat_one
                : mode == 1 ? R.string.auto_play
                : mode == 2 ? R.string.repeat_all
                : R.string.disable_repeat;
        btnRepeat.setImageResource(icon);
        tvRepeat.setText(getString(label));
    }

    /** Refresh the title / size / duration labels on the main player panel. */
    public final void refreshPlayerInfo() {
        // A null item means the selection is not in the playlist, so the path is used directly. An
        // empty path finishes the activity.
        AudioFileInfo info = PlaylistManager.getCurrent();
        File file;
        if (info == null) {
            if (TextUtils.isEmpty(PlaylistManager.currentPath)) { finish(); return; }
            file = new File(PlaylistManager.currentPath);
        } else {
            file = info.getFile();
        }

        String name = file.getName();
        long size = file.length();
        tvTitle.setText(name);
        tvTitle.setSelected(true);
        // The duration comes from AudioPlayer, so the label describes the prepared file when this
        // runs from onPlaybackReady.
        String duration = formatTime(AudioPlayer.getDuration());
        String fileSize = UtilsFun.formatFileSize(size);
        // The size text is followed by " - " and the time, for example "02:05s".
        tvInfo.setText(fileSize + " - " + duration + "s");

        notifyPlayListChanged();
        updateNavButtons();

        // Only switches to the pause icon; a paused player keeps whatever icon is shown.
        if (AudioPlayer.isPlaying()) {
            btnPlayPause.setImageResource(R.drawable.btn_pause);
        }
    }

    /** Check access to the given file or folder, asking the user to grant it if missing. */
    private boolean requestFolderAccess(File file, DocumentFileType type, int requestCode) {
        // Returns true when document access is usable. Otherwise it shows the grant dialog and
        // returns false at once, so the caller must stop. A later grant comes back through
        // handleStorageResult or handleDirectoryResult with requestCode.
        DocumentFile access = DocumentFileCompat.fromFile(activityRef, file, type, true, true);
        if (access != null && DocumentFileUtils.checkRequirements(access, activityRef, true, true)) {
            return true;
        }
        new AlertDialogBuilder(this)
                .setTitle(R.string.grant_permission)
                .setMessage(R.string.grant_delete)
                .useDefaultButtons()
                .setPositiveText(R.string.str_continue)
                .setCallback(new AlertDialogBuilder.PositiveCallback() {
                    @Override
                    public void onConfirm() {
                        // Android 11 and later request storage access; older versions open the
                        // folder picker. Both results reach handlers that dispatch on the same
                        // code.
                        if (AudioUtils.isAndroid11OrLater()) {
                            permissionHelper.requestStorageAccess(requestCode, new FileFullPath(getActivity(FilePlayActivity.this), file));
                        } else {
                            permissionHelper.openFolderPicker(requestCode, new FileFullPath(getActivity(FilePlayActivity.this), file));
                        }
                    }
                    @Override
                    public void onCancel() { }
                })
                .show();
        return false;
    }

    /** Show an alert dialog with a custom message (non-blocking). */
    private void showAlert(String text) {
        // Skipped while the activity is finishing or destroyed. The dialog is also stored in the
        // inherited loadingDialog.
        if (isDestroyedOrFinishing()) return;
        warningDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_warning))
                .setMessage(text)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getWarningDialog(FilePlayActivity.this).dismiss();
                    }
                }).create();
        loadingDialog = warningDialog;
        warningDialog.show();
    }

    /** Show an info modal dialog. */
    public final void showMessageDialog(String title, String text) {
        // Same guard as showAlert. Here the OK button dismisses the dialog it belongs to.
        if (isDestroyedOrFinishing()) return;
        loadingDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(text)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
                        }).create();
        loadingDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The one-shot sizing listener is added again so the rows are resized for the new
        // configuration.
        setupLayoutListener();
    }

    @Override
    public void onCreate(Bundle savedState) {
        // The permission helper is restored first. requestWindowFeature must come before
        // setContentView, and ButterKnife.bind must come after it, before any bound view is used.
        super.onCreate(savedState);
        setupPermissionHandler(savedState);
        applyFadeTransition();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_k_player);
        ButterKnife.bind(this);
        // Both detail and list panels are shown and hidden through ViewVisibility, which needs
        // this root.
        ViewVisibility.setupRoot(findViewById(R.id.root));
        activityRef = this;
        setupListeners();
        // Registers this activity for the PlaybackListener events.
        AudioPlayer.attach(this);
        // storageRoot must be set before showItemDetailDialog compares paths with it.
        storageRoot = Environment.getExternalStorageDirectory().toString();

        // There are two entry modes. A file-info extra opens playlist mode.
        // "extra_string_file_path" opens single-file mode, which plays PlaylistManager.currentPath
        // and never reads the path extra itself.
        if (getIntent().getExtras().getSerializable(UtilsFun.EXTRACT_FILE_INFO) != null) {
            try {
                setupPlayList();
                UtilsFun.isCutFile = false;
                if (getIntent().hasExtra(UtilsFun.EXTRACT_KIND_INFO)) {
                    // With EXTRACT_KIND_INFO the current file is prepared and played. Without it,
                    // only the labels and the seek bar are refreshed from AudioPlayer's present
                    // state.
                    playCurrentFile();
                } else {
                    refreshPlayerInfo();
                    updateDuration();
                }
            } catch (Exception e) { e.printStackTrace(); }
        } else if (getIntent().hasExtra("extra_string_file_path")) {
            try {
                // Single-file mode has no neighbours to step to, so both navigation buttons are
                // dimmed.
                btnLast.setEnabled(false);
                btnFirst.setEnabled(false);
                btnLast.setAlpha(0.5f);
                btnFirst.setAlpha(0.5f);

                // With no selection there is nothing to play, so the screen closes.
                if (PlaylistManager.isCurrentEmpty()) { finish(); return; }
                showFileDetail();
                UtilsFun.isCutFile = true;
                playCurrentFile();
            } catch (Exception e) { e.printStackTrace(); }
        }
        // Runs in both modes, and also when neither extra is present.
        refreshAds();
    }

    @Override
    public void onResume() {
        // Attaching again here keeps this activity as the listener after another screen has
        // attached. updateDuration restarts the progress loop.
        AudioPlayer.attach(this);
        super.onResume();
        updateDuration();
        AudioUtils.applyKeepScreenOn(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so ReloadAdsEvent reaches the activity only
        // while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Detaches first so no callback reaches views that are being torn down.
        AudioPlayer.detach(this);
        stopProgressUpdates();
        // Only single-file mode releases the player; playlist mode leaves AudioPlayer as it is.
        if (UtilsFun.isCutFile) {
            AudioPlayer.release();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
            adView = null;
        }
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
        // Drops every pending runnable, including the 100 ms button re-enables and posted ad
        // setup.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadAdsEvent event) {
        refreshAds();
    }

    @Override
    public void onBackPressed() {
        // Single-file mode releases the player and clears the selection. Playlist mode leaves both
        // untouched.
        if (UtilsFun.isCutFile) {
            AudioPlayer.release();
            handler.removeCallbacks(progressRunnable);
            PlaylistManager.setCurrentPath("");
        }
        finish();
    }

    @Override
    public void onPause() { super.onPause(); }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        permissionHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        permissionHelper.onRestoreInstanceState(savedState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor from the edit button returned RESULT_OK. The screen switches to single-file
        // mode and prepares the current path again. Other results go to the superclass.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (PlaylistManager.isCurrentEmpty()) return;
            showFileDetail();
            updatePlayPauseState(1);
            UtilsFun.isCutFile = true;
            playCurrentFile();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Toggles the button on every run, so it blinks with a 300 ms period. It keeps posting itself
    // until updatePlayPauseState(1) removes it.
    public final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (btnPlayPause.isShown()) {
                btnPlayPause.setVisibility(View.GONE);
                mLnPlayPause.setEnabled(true); // Cho phép vẫn click vào mLnPlayPause
            } else {
                btnPlayPause.setVisibility(View.VISIBLE);
                mLnPlayPause.setEnabled(false); // Không cho click vào mLnPlayPause nữa
            }
            getHandler(FilePlayActivity.this).postDelayed(getAutoHideRunnable(FilePlayActivity.this), updateIntervalMs);
        }
    };

    // Toggles playback. Pausing stops the progress loop and starts the blink; playing restarts the
    // loop, refreshes the list and shows the pause icon steadily.
    public View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (AudioPlayer.isPlaying()) {
                    AudioPlayer.pause();
                    setPlayPauseState(FilePlayActivity.this, 0);
                    getHandler(FilePlayActivity.this).removeCallbacks(getProgressRunnable(FilePlayActivity.this));
                } else {
                    AudioPlayer.start();
                    getHandler(FilePlayActivity.this).postDelayed(getProgressRunnable(FilePlayActivity.this), updateIntervalMs);
                    FilePlayActivity.refreshPlayList(FilePlayActivity.this);
                    btnPlayPause.setImageResource(R.drawable.btn_pause);
                    setPlayPauseState(FilePlayActivity.this, 1);
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    };

    public FilePlayActivity() {
    }

    // The static helpers below let the anonymous listeners and RenameClickListener reach this
    // activity's fields and methods through an instance.
    public static void stopPlayback(FilePlayActivity activity) {
        activity.stopPlaybackQuietly();
    }

    public static void startPlaying(FilePlayActivity activity) {
        activity.playCurrentFile();
    }

    public static EditText getRenameInput(FilePlayActivity activity) {
        return activity.renameInput;
    }

    public static FilePlayActivity getActivity(FilePlayActivity activity) {
        return activity.activityRef;
    }

    public static Dialog getCurrentDialog(FilePlayActivity activity) {
        return activity.currentDialog;
    }

    public static void updateSelectedPath(FilePlayActivity activity, String path, String itemPath) {
        activity.updateSelectedFileIfNeeded(path, itemPath);
    }

    public static boolean isActivityGone(FilePlayActivity activity) {
        return activity.isDestroyedOrFinishing();
    }

    public static void refreshDetail(FilePlayActivity activity) {
        activity.showFileDetail();
    }

    public static void refreshPlayList(FilePlayActivity activity) {
        activity.notifyPlayListChanged();
    }

    public static void showErrorMessage(FilePlayActivity activity, String text) {
        activity.showAlert(text);
    }

    public static void showInfoDialog(FilePlayActivity activity, String title, String text) {
        activity.showMessageDialog(title, text);
    }

    public static AlertDialog getWarningDialog(FilePlayActivity activity) {
        return activity.warningDialog;
    }

    public static Handler getHandler(FilePlayActivity activity) {
        return activity.handler;
    }

    public static void openDeleteDialog(FilePlayActivity activity) {
        activity.showDeleteDialog();
    }

    public static void moveToTrashAction(FilePlayActivity activity) {
        activity.moveToTrash();
    }

    public static void deleteFileAction(FilePlayActivity activity) {
        activity.deleteFile();
    }

    public static void runProgressUpdate(FilePlayActivity activity) {
        activity.updateProgress();
    }

    public static void applySpeed(FilePlayActivity activity, float speed) {
        activity.setPlaybackSpeed(speed);
    }

    public static Runnable getAutoHideRunnable(FilePlayActivity activity) {
        return activity.autoHideRunnable;
    }

    public static void setPlayPauseState(FilePlayActivity activity, int state) {
        activity.updatePlayPauseState(state);
    }

    public static void seekPlayback(FilePlayActivity activity, int delta, boolean forward) {
        activity.seekBy(delta, forward);
    }

    // Stores the banner view so onDestroy can remove and destroy it. The same view is returned.
    public static NativeAdView setAdView(FilePlayActivity activity, NativeAdView view) {
        activity.adView = view;
        return view;
    }

    public static void refreshRepeat(FilePlayActivity activity) {
        activity.updateRepeatIcon();
    }

    public static Runnable getProgressRunnable(FilePlayActivity activity) {
        return activity.progressRunnable;
    }

    public static String formatTimeFor(FilePlayActivity activity, long millis) {
        return activity.formatTime(millis);
    }

    public static void shareSelectedFile(FilePlayActivity activity, String path) {
        activity.shareFile(path);
    }

    public static void pauseForEdit(FilePlayActivity activity) {
        activity.pausePlayback();
    }

    public static String getCurrentPath(FilePlayActivity activity) {
        return activity.currentPath;
    }

    // Sets currentPath and returns the same path. renameListener then reads it back for the folder
    // check and the dialog.
    public static String selectPathForRename(FilePlayActivity activity, String path) {
        activity.currentPath = path;
        return path;
    }

    public static boolean checkFolderAccess(FilePlayActivity activity, File file, DocumentFileType type, int requestCode) {
        return activity.requestFolderAccess(file, type, requestCode);
    }

    public static void openRenameDialog(FilePlayActivity activity) {
        activity.showRenameDialog();
    }

    // State 1 removes the blink loop and shows the button. Any other value sets the pause image
    // and starts blinking after one interval.
    private void updatePlayPauseState(int state) {
        if (state == 1) { // Show the button steadily
            handler.removeCallbacks(autoHideRunnable);
            ViewVisibility.setVisible(btnPlayPause, true);
        } else { // Paused: blink the button
            btnPlayPause.setImageResource(R.drawable.btn_pause);
            handler.postDelayed(autoHideRunnable, updateIntervalMs);
        }
    }

    // The file actions stay disabled while a file is being prepared, until onPlaybackReady enables
    // them.
    @Override
    public void onPlaybackPreparing() {
        imageUpload.setEnabled(false);
        imageEdit.setEnabled(false);
        imageDelete.setEnabled(false);
        imageRename.setEnabled(false);
    }

    private void setSeekProgress(int progress) {
        progressSeekbar.setProgress(progress);
    }

    @Override
    public void onPlaybackReady() {
        imageUpload.setEnabled(true);
        imageEdit.setEnabled(true);
        imageDelete.setEnabled(true);
        imageRename.setEnabled(true);

        // refreshPlayerInfo updates labels and navigation buttons. updateDuration sets the seek
        // range and starts the progress loop.
        refreshPlayerInfo();
        updateDuration();
        btnPlayPause.setImageResource(R.drawable.btn_pause);

        // Single-file mode: show the detail panel and disable playlist navigation.
        if (UtilsFun.isCutFile) {
            // In single-file mode the detail panel replaces the list, and the navigation buttons
            // are dimmed again after updateNavButtons.
            notifyPlayListChanged();
            showFileDetail();
            btnLast.setEnabled(false);
            btnFirst.setEnabled(false);
            btnLast.setAlpha(0.5f);
            btnFirst.setAlpha(0.5f);
        }
    }

    @Override
    public void onPlaybackCompleted() {
        // The progress loop is stopped and the bar reset before the next file, if any, is
        // prepared.
        btnPlayPause.setImageResource(R.drawable.btn_play);
        setSeekProgress(0);
        handler.removeCallbacks(progressRunnable);

        // Branch on the repeat preference to decide which file to play next.
        if (RecorderPreference.getTypeRepeat(activityRef) == 0) {
            PlaylistManager.replayCurrent(activityRef);           // repeat-one
        } else if (RecorderPreference.getTypeRepeat(activityRef) == 1) {
            if (!UtilsFun.isCutFile)
                PlaylistManager.playNext(activityRef);   // auto-advance
        } else if (RecorderPreference.getTypeRepeat(activityRef) == 2) {
            if (UtilsFun.isCutFile)
                PlaylistManager.replayCurrent(activityRef);           // single opened file → repeat one
            else
                PlaylistManager.playNextCircular(activityRef);  // cycle back to start
        }
    }

    /** Show the detail dialog for a playlist item. */
    public void openItemDetail(AudioFileInfo item) {
        // Entry point for showing a playlist item's details; it only forwards to
        // showItemDetailDialog.
        showItemDetailDialog(item);
    }

    /** Build the "detail" popup for a given file (size, duration, etc.). */
    public final void showItemDetailDialog(AudioFileInfo item) {
        // An item without a file shows nothing.
        if (item == null || item.getFile() == null) return;

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_detail);

        String path = item.getFile().getPath();
        ((TextView) dialog.findViewById(R.id.dialog_detail_name))
                .setText(getResources().getString(R.string.detail_name) + ": " + item.name);

        TextView createView = dialog.findViewById(R.id.dialog_detail_time_creat);
        Date date = new Date(item.lastModified);
        // Formats the item's lastModified as "yyyy-MM-dd  HH:mm" (two spaces) in the device
        // locale.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.getDefault()).format(date);
        createView.setText(getResources().getString(R.string.create_time) + " " + dateStr);

        ((TextView) dialog.findViewById(R.id.dialog_detail_location))
                .setText(getResources().getString(R.string.detail_location) + ": " + path);
        ((TextView) dialog.findViewById(R.id.dialog_detail_size))
                .setText(getResources().getString(R.string.detail_size) + ": " + UtilsFun.formatFileSize(item.size));

        TextView durationView = dialog.findViewById(R.id.dialog_detail_duration);
        String durationLabel = getResources().getString(R.string.duration);
        // Load duration for the file
        String duration = AudioUtils.loadDurationAsync(path, durationView, durationLabel);
        durationView.setText(durationLabel + " " + duration + "s");

        TextView noteView = dialog.findViewById(R.id.note_location);
        // The note argument is false for paths under external storage and true for any other path.
        if (path.contains(storageRoot)) {
            noteView.setText(UtilsFun.noteStorage(this, false));
        } else {
            noteView.setText(UtilsFun.noteStorage(this, true));
        }

        loadingDialog = dialog;
        dialog.show();
    }

    /** Seek forward/backward by a fixed delta. */
    public final void seekBy(int delta, boolean forward) {
        // Positions are in milliseconds and clamped to the file. For example, with duration
        // 100,000 and position 98,000, a forward 5,000 gives 103,000, so playback seeks to
        // 100,000, shows the play icon and stops blinking. Backward from 3,000 by 5,000 gives
        // -2,000, which is clamped to 0.
        try {
            if (forward) {
                int total = AudioPlayer.getDuration();
                int newPos = AudioPlayer.getPosition() + delta;
                if (newPos > total) {
                    AudioPlayer.seekTo(total);
                    setSeekProgress(total);
                    btnPlayPause.setImageResource(R.drawable.btn_play);
                    updatePlayPauseState(1);
                } else {
                    AudioPlayer.seekTo(newPos);
                    setSeekProgress(newPos);
                }
            } else {
                int newPos = AudioPlayer.getPosition() - delta;
                if (newPos < 0) {
                    AudioPlayer.seekTo(0);
                    setSeekProgress(0);
                } else {
                    AudioPlayer.seekTo(newPos);
                    setSeekProgress(newPos);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    // Binds the six skip buttons to seekBy. The *_30 buttons move by 15,000 ms, and the others by
    // 5,000 or 60,000 ms.
    public final void setupSeekButtons() {
        LinearLayout forw5 = findViewById(R.id.ln_forw_5);
        LinearLayout forw30 = findViewById(R.id.ln_forw_30);
        LinearLayout forw60 = findViewById(R.id.ln_forw_60);
        LinearLayout backw5 = findViewById(R.id.ln_backw_5);
        LinearLayout backw30 = findViewById(R.id.ln_backw_30);
        LinearLayout backw60 = findViewById(R.id.ln_backw_60);

        forw5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FilePlayActivity.seekPlayback(FilePlayActivity.this, 5000, true);
            }
        });
        forw30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FilePlayActivity.seekPlayback(FilePlayActivity.this, 15000, true);
            }
        });
        forw60.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FilePlayActivity.seekPlayback(FilePlayActivity.this, 60000, true);
            }
        });
        backw5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FilePlayActivity.seekPlayback(FilePlayActivity.this, 5000, false);
            }
        });
        backw30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FilePlayActivity.seekPlayback(FilePlayActivity.this, 15000, false);
            }
        });
        backw60.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FilePlayActivity.seekPlayback(FilePlayActivity.this, 60000, false);
            }
        });
    }

    public View.OnClickListener stopListener = new View.OnClickListener() {
        // Rewinds to 0 and pauses. The play icon and an empty bar show the stopped state.
        public void onClick(View view) {
            FilePlayActivity.stopPlayback(FilePlayActivity.this);
            btnPlayPause.setImageResource(R.drawable.btn_play);
            progressSeekbar.setProgress(0);
        }
    };

    /** Ask for confirmation, then delete or move-to-trash the current selection. */
    private void showDeleteDialog() {
        // The selection is copied into currentPath, so the OK action works on this file. Depending
        // on the preference, OK either moves it to the trash or deletes it.
        if (PlaylistManager.isCurrentEmpty()) return;
        currentPath = PlaylistManager.currentPath;
        File file = new File(currentPath);
        currentDialog = new Dialog(activityRef);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setContentView(R.layout.dialog_delete_a_file);

        ((TextView) currentDialog.findViewById(R.id.name_file)).setText(file.getName());
        currentDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (RecorderPreference.getMoveTrash(FilePlayActivity.getActivity(FilePlayActivity.this))) {
                    FilePlayActivity.moveToTrashAction(FilePlayActivity.this);
                    FilePlayActivity.getCurrentDialog(FilePlayActivity.this).dismiss();
                    return;
                }
                FilePlayActivity.deleteFileAction(FilePlayActivity.this);
                FilePlayActivity.getCurrentDialog(FilePlayActivity.this).dismiss();
            }
        });
        currentDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FilePlayActivity.getCurrentDialog(FilePlayActivity.this).dismiss();
            }
        });
        loadingDialog = currentDialog;
        currentDialog.show();
    }

    /** Show the rename dialog for the current file. */
    private void showRenameDialog() {
        // currentPath must already be set, as renameListener does; an empty one shows the rename
        // error instead.
        if (TextUtils.isEmpty(currentPath)) {
            showAlert(getResources().getString(R.string.error_file_was_not_be_rename));
            return;
        }
        File file = new File(currentPath);
        currentDialog = new Dialog(this);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setContentView(R.layout.dialog_rename_file);
        renameInput = currentDialog.findViewById(R.id.edt_file_name);

        // Split the full file name into base + extension so only the base is editable.
        String parentPath = file.getParent();
        String fullName = file.getName();
        // The extension keeps its dot. For example, "memo.mp3" gives the base "memo" and the
        // extension ".mp3", and only "memo" can be edited.
        String extension = fullName.substring(fullName.lastIndexOf("."));
        String baseName = fullName.substring(0, fullName.lastIndexOf("."));
        renameInput.setText(baseName);
        renameInput.setSelection(baseName.length());
        renameInput.requestFocus();

        TextView contentView = currentDialog.findViewById(R.id.tv_content);
        contentView.setText(getResources().getString(R.string.edit_file_name) + ": " + fullName);

        // RenameClickListener renames off the main thread and later updates the title, selection
        // and list.
        currentDialog.findViewById(R.id.btn_ok).setOnClickListener(new RenameClickListener(this, baseName, parentPath, fullName, extension));
        currentDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                KeyboardHelper.hide(FilePlayActivity.getActivity(FilePlayActivity.this), FilePlayActivity.getRenameInput(FilePlayActivity.this).getWindowToken());
                FilePlayActivity.getCurrentDialog(FilePlayActivity.this).dismiss();
            }
        });
        loadingDialog = currentDialog;
        currentDialog.show();
        // The keyboard is opened after the dialog shows, with focus already on the name field.
        new KeyboardHelper(activityRef, renameInput).show();
    }

    /** Open the share sheet for a specific path. */
    public final void shareFile(String path) {
        // A null path shows the no-file message. A failed share shows the send error in a message
        // dialog.
        try {
            if (path != null) {
                try {
                    AudioUtils.shareFile(activityRef, new File(path));
                } catch (Exception e) {
                    showMessageDialog(
                            getResources().getString(R.string.title_warning),
                            getResources().getString(R.string.error_to_send_file));
                    e.printStackTrace();
                }
            } else {
                showMessageDialog(
                        getResources().getString(R.string.title_warning),
                        getResources().getString(R.string.delete_file_no_file));
            }
        } catch (Exception ex) {
            showMessageDialog(
                    getResources().getString(R.string.title_warning),
                    getResources().getString(R.string.error_to_send_file));
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the current file, refreshes the play list and plays the item
     * that takes its place.
     */
    public final void deleteFile() {
        // Works on currentPath, set by showDeleteDialog. Without file access it requests the
        // parent folder with 1515 and returns, and a grant runs deleteFile again.
        if (TextUtils.isEmpty(currentPath)) return;
        File file = new File(currentPath);

        DocumentFile access = DocumentFileCompat.fromFile(activityRef, file, DocumentFileType.FILE, true, true);
        if (access == null || !DocumentFileUtils.checkRequirements(access, activityRef, true, true)) {
            File parent = file.getParentFile();
            if (parent != null) {
                requestFolderAccess(parent, DocumentFileType.FOLDER, 1515);
            }
            return;
        }

        if (access.delete()) {
            // The index is read before removal, so afterwards the same index holds the following
            // item. For example, deleting b at index 1 from [a, b, c] leaves [a, c], and get(1) is
            // c.
            int index = PlaylistManager.getCurrentIndex();
            PlaylistManager.removeByPath(currentPath);
            notifyPlayListChanged();
            // The shared audio library is reloaded so other screens see the file gone.
            AudioFileManager.getInstance(this).loadAllAudio();

            // In single-file mode there is nothing left to show, so the screen closes and the
            // player is released.
            if (UtilsFun.isCutFile) {
                onBackPressed();
                return;
            }
            // With an empty list, isCutFile is set so onBackPressed releases the player and clears
            // the selection.
            if (PlaylistManager.size() <= 0) {
                UtilsFun.isCutFile = true;
                onBackPressed();
                return;
            }

            // Playback only moves on when the deleted file was the selected one.
            if (isCurrentFile(currentPath)) {
                // After the last entry there is no next item (null), and nothing more plays.
                AudioFileInfo nextItem = PlaylistManager.get(index);
                if (nextItem != null) PlaylistManager.setCurrentPath(nextItem.path);
                playNextItem(nextItem);
            }
        }
    }

    /** Launch the rename dialog after verifying folder permissions. */
    public View.OnClickListener renameListener = new View.OnClickListener() {
        // Rapid clicks and an empty selection are ignored. The parent folder needs access under
        // code 1313, and a grant opens the rename dialog through handleStorageResult.
        public void onClick(View view) {
            if (AudioUtils.isRapidClick()) {
                return;
            }
            if (PlaylistManager.isCurrentEmpty()) {
                return;
            }
            FilePlayActivity.selectPathForRename(FilePlayActivity.this, PlaylistManager.currentPath);
            File folder = new File(FilePlayActivity.getCurrentPath(FilePlayActivity.this)).getParentFile();
            if (folder != null && !FilePlayActivity.checkFolderAccess(FilePlayActivity.this, folder, DocumentFileType.FOLDER, 1313)) {
                return;
            }
            FilePlayActivity.openRenameDialog(FilePlayActivity.this);
        }
    };

    /** Open the delete confirmation dialog. */
    public View.OnClickListener deleteListener = new View.OnClickListener() {
        // Rapid clicks are ignored. showDeleteDialog itself returns when nothing is selected.
        public void onClick(View view) {
            if (AudioUtils.isRapidClick()) {
                return;
            }
            FilePlayActivity.openDeleteDialog(FilePlayActivity.this);
        }
    };

    /** Move the current file to the trash instead of deleting it. */
    public final void moveToTrash() {
        // createTrashEntry gives a target path and a new name. The document is renamed to that
        // name, and the playlist is updated the same way as in deleteFile.
        if (TextUtils.isEmpty(currentPath)) {
            return;
        }
        File sourceFile = new File(currentPath);
        String filePath = sourceFile.getPath();
        Pair<String, String> trashEntry = TrashUtils.createTrashEntry(sourceFile);
        if (trashEntry != null) {
            final String path = trashEntry.first;
            final String moveToName = trashEntry.second;
            DocumentFile access = DocumentFileCompat.fromFile(activityRef, sourceFile, DocumentFileType.FILE, true, true);
            if (access != null && DocumentFileUtils.checkRequirements(access, activityRef, true, true)) {
                if (!TextUtils.isEmpty(path)) {
                    if (access.renameTo(moveToName)) {
                        AudioUtils.showToast(activityRef, getResources().getString(R.string.move_trash_success));
                        AudioFileInfo removedItem = PlaylistManager.findByPath(filePath);
                        // The index is taken before removal, so the following item moves into it,
                        // as in deleteFile.
                        int index = PlaylistManager.getItems().indexOf(removedItem);
                        PlaylistManager.removeByPath(filePath);
                        notifyPlayListChanged();

                        AudioFileManager.getInstance(this).loadAllAudio();
                        if (UtilsFun.isCutFile) {
                            onBackPressed();
                            return;
                        }
                        if (PlaylistManager.size() <= 0) {
                            UtilsFun.isCutFile = true;
                            onBackPressed();
                            return;
                        }
                        if (isCurrentFile(currentPath)) {
                            AudioFileInfo currentItem = PlaylistManager.get(index);
                            if (currentItem != null) PlaylistManager.setCurrentPath(currentItem.path);
                            playNextItem(currentItem);
                        }
                        return;
                    }
                }
                // An empty target path or a failed rename ends here with the failure alert.
                showAlert(getResources().getString(R.string.move_trash_fail));
                return;
            }
            // File access is missing, so the parent folder is requested with 1414, and a grant
            // runs moveToTrash again.
            requestFolderAccess(sourceFile.getParentFile(), DocumentFileType.FOLDER, 1414);
        } else {
            showAlert(getResources().getString(R.string.move_trash_fail));
        }
    }

    // Each code re-runs its action: 1313 rename, 1414 trash, 1515 delete. Other codes do nothing,
    // and null is returned for the Kotlin Unit callback.
    public final Unit handleStorageResult(Integer code, DocumentFile result) {
        if (code == 1313) showRenameDialog();
        if (code == 1414) moveToTrash();
        if (code == 1515) deleteFile();
        return null;
    }

    // Same dispatch as handleStorageResult, for access granted through the folder picker.
    public final Unit handleDirectoryResult(Integer code, DocumentFile result) {
        if (code == 1313) showRenameDialog();
        if (code == 1414) moveToTrash();
        if (code == 1515) deleteFile();
        return null;
    }

    public void loadBannerAd(String adId, int layoutResId, ViewGroup adContainer) {
        // The previous ad is destroyed and cleared first so a failed or skipped load leaves no stale
        // reference for onDestroy.
        if (bannerAd != null) bannerAd.destroy();
        bannerAd = null;
        if (!AdUtils.isAdsEnabled(this) || adContainer == null) return;
        // With useTestAds set, the test unit id replaces adId.
        String unitId = AdConfig.useTestAds ? getString(R.string.native_test_id) : adId;
        AdLoader adLoader = new AdLoader.Builder(this, unitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad arriving after the activity is finishing is destroyed and not
                        // shown.
                        if (isActivityGone(FilePlayActivity.this)) {
                            try { nativeAd.destroy(); } catch (Exception ignored) {}
                            return;
                        }

                        // Ads may have been turned off during the load, and the ad is then
                        // destroyed instead of stored.
                        if (AdUtils.isAdsEnabled(FilePlayActivity.this)) {
                            bannerAd = nativeAd;
                            FilePlayActivity.setAdView(FilePlayActivity.this, AdUtils.showNativeAd(FilePlayActivity.this, nativeAd, layoutResId, adContainer));
                        } else {
                            bannerAd = null;
                            nativeAd.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        bannerAd = null;
                    }
                }).build();

        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests exactly one native ad.
        adLoader.loadAds(adRequest, 1);
    }

    public void loadTemplateAd(ViewGroup container, String adId) {
        // Unlike loadBannerAd, this does not check whether ads are enabled; setupAds calls it only
        // when the template style is on.
        String unitId = AdConfig.useTestAds ? getString(R.string.native_test_id) : adId;
        AdLoader adLoader = new AdLoader.Builder(this, unitId)
                .forNativeAd(nativeAd -> FilePlayActivity.this.showTemplateAd(container, nativeAd))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public final void showTemplateAd(ViewGroup container, NativeAd ad) {
        if (container == null) return;
        // An ad delivered after the activity is finishing is destroyed rather than shown.
        if (isActivityGone(this)) { ad.destroy(); return; }
        // Kept so onDestroy can destroy it; the ad it replaces is destroyed here.
        if (templateAd != null) templateAd.destroy();
        templateAd = ad;
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.parseColor("#3e3d56"))).build();
        // Inflated without a parent and added to the emptied container, so only one template shows
        // at a time.
        TemplateView templateView = (TemplateView) LayoutInflater.from(this).inflate(R.layout.layout_templates_white, null);
        templateView.setStyles(styles);
        templateView.setNativeAd(ad);
        container.removeAllViews();
        container.addView(templateView);
    }

    @OnClick(R.id.view_repeat)
    public void OnClickRepeat() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_repeat);
        dialog.setCanceledOnTouchOutside(true);

        ImageView cbRepeatOne = dialog.findViewById(R.id.cb_repeat_one);
        ImageView cbAutoNext = dialog.findViewById(R.id.cb_auto_next);
        ImageView cbRepeatAll = dialog.findViewById(R.id.cb_repeat_all);
        ImageView cbDisableRepeat = dialog.findViewById(R.id.cb_disable_repeat);

        int currentType = RecorderPreference.getTypeRepeat(activityRef);
        cbRepeatOne.setImageResource(currentType == 0 ? R.drawable.ic_check_box_24 : R.drawable.ic_un_check_24);
        cbAutoNext.setImageResource(currentType == 1 ? R.drawable.ic_check_box_24 : R.drawable.ic_un_check_24);
        cbRepeatAll.setImageResource(currentType == 2 ? R.drawable.ic_check_box_24 : R.drawable.ic_un_check_24);
        cbDisableRepeat.setImageResource(currentType == 3 ? R.drawable.ic_check_box_24 : R.drawable.ic_un_check_24);

        dialog.findViewById(R.id.view_repeat_one).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RecorderPreference.setTypeRepeat(FilePlayActivity.getActivity(FilePlayActivity.this), 0);
                AudioUtils.showToast(FilePlayActivity.getActivity(FilePlayActivity.this), getResources().getString(R.string.repeat_one));
                FilePlayActivity.refreshRepeat(FilePlayActivity.this);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.view_auto_next).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RecorderPreference.setTypeRepeat(FilePlayActivity.getActivity(FilePlayActivity.this), 1);
                AudioUtils.showToast(FilePlayActivity.getActivity(FilePlayActivity.this), getResources().getString(R.string.auto_play));
                FilePlayActivity.refreshRepeat(FilePlayActivity.this);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.view_repeat_all).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RecorderPreference.setTypeRepeat(FilePlayActivity.getActivity(FilePlayActivity.this), 2);
                AudioUtils.showToast(FilePlayActivity.getActivity(FilePlayActivity.this), getResources().getString(R.string.repeat_all));
                FilePlayActivity.refreshRepeat(FilePlayActivity.this);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.view_disable_repeat).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RecorderPreference.setTypeRepeat(FilePlayActivity.getActivity(FilePlayActivity.this), 3);
                AudioUtils.showToast(FilePlayActivity.getActivity(FilePlayActivity.this), getResources().getString(R.string.disable_repeat));
                FilePlayActivity.refreshRepeat(FilePlayActivity.this);
                dialog.dismiss();
            }
        });

        loadingDialog = dialog;
        dialog.show();
    }

    public void playNextItem(AudioFileInfo item) {
        // Only an item whose file still exists is played. A null or missing item leaves playback
        // stopped.
        if (item != null && item.getFile() != null && item.getFile().exists()) {
            PlaylistManager.setCurrentPath(item.path);
            updatePlayPauseState(1);
            notifyPlayListChanged();
            playCurrentFile();
        }
    }

    /** Apply a new speed + persist + refresh the speed-bar icon. */
    public final void setPlaybackSpeed(float speed) {
        // The speed is applied and saved, and the icon updated. updateProgress then moves the bar
        // to the current position.
        AudioPlayer.setSpeed(speed);
        updatePlayPauseState(1);
        RecorderPreference.setSpeedPlayback(activityRef, speed);
        updateSpeedIcon();
        if (AudioPlayer.isPlaying()) btnPlayPause.setImageResource(R.drawable.btn_pause);
        updateProgress();
    }

    public final void pausePlayback() {
        // Does nothing when not playing, so the edit button never starts the blink on a stopped
        // player.
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.pause();
            updatePlayPauseState(0);
            handler.removeCallbacks(progressRunnable);
        }
    }

    // Playback

    public final void playCurrentFile() {
        // An empty selection prepares nothing. The outcome arrives through the PlaybackListener
        // callbacks of the attached activity.
        String path = PlaylistManager.currentPath;
        if (TextUtils.isEmpty(path)) return;
        AudioPlayer.prepare(activityRef, path);
    }

    public final void notifyPlayListChanged() {
        // The adapter is null until setupPlayList runs, and single-file mode never runs it.
        RecyclerView.Adapter<?> adapter = playListAdapter;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    // Each run moves the bar to the player position and posts itself again after 300 ms. The loop
    // lasts until removeCallbacks; the bar change also updates the elapsed label.
    public final Runnable progressRunnable = new Runnable() {
        public void run() { FilePlayActivity.runProgressUpdate(FilePlayActivity.this); }
    };
    public final void updateProgress() {
        progressSeekbar.setProgress(AudioPlayer.getPosition());
        handler.postDelayed(progressRunnable, updateIntervalMs);
    }

    public final void updateSpeedIcon() {
        // Exact comparison: only 0.5, 1.0, 1.5 and 2.0 change the icon, and any other value keeps
        // the previous one.
        float speed = RecorderPreference.getSpeedPlayback(activityRef);
        if (speed == 0.5f) btnSpeed.setImageResource(R.drawable.speed_0_5x_dis);
        else if (speed == 1.0f) btnSpeed.setImageResource(R.drawable.speed_1_0x_dis);
        else if (speed == 1.5f) btnSpeed.setImageResource(R.drawable.speed_1_5x_dis);
        else if (speed == 2.0f) btnSpeed.setImageResource(R.drawable.speed_2_0x_dis);
    }

    public final void updateDuration() {
        int duration = AudioPlayer.getDuration();
        // The seek range is set to the duration in milliseconds, the same unit as getPosition and
        // seekTo.
        progressSeekbar.setMax(duration);
        durationTime.setText(formatTime(duration));
        updateProgress();
    }

    public View.OnClickListener speedListener = new View.OnClickListener() {
        // Opens the speed picker with the stored speed highlighted. Each button, and the default
        // button at 1.0, applies its speed through setPlaybackSpeed and closes.
        public void onClick(View v) {
            final Dialog dialog = new Dialog(FilePlayActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_control_speed_media);
            ImageView btn05 = dialog.findViewById(R.id.btn_05);
            ImageView btn10 = dialog.findViewById(R.id.btn_10);
            ImageView btn15 = dialog.findViewById(R.id.btn_15);
            ImageView btn20 = dialog.findViewById(R.id.btn_20);
            float currentSpeed = RecorderPreference.getSpeedPlayback(FilePlayActivity.getActivity(FilePlayActivity.this));

            if (currentSpeed == 0.5f) {
                btn05.setImageResource(R.drawable.speed_0_5x_ena);
                btn05.setColorFilter(ContextCompat.getColor(FilePlayActivity.getActivity(FilePlayActivity.this), R.color.color_highlight), PorterDuff.Mode.SRC_IN);
            } else if (currentSpeed == 1.0f) {
                btn10.setImageResource(R.drawable.speed_1_0x__ena);
                btn10.setColorFilter(ContextCompat.getColor(FilePlayActivity.getActivity(FilePlayActivity.this), R.color.color_highlight), PorterDuff.Mode.SRC_IN);
            } else if (currentSpeed == 1.5f) {
                btn15.setImageResource(R.drawable.speed_1_5x_ena);
                btn15.setColorFilter(ContextCompat.getColor(FilePlayActivity.getActivity(FilePlayActivity.this), R.color.color_highlight), PorterDuff.Mode.SRC_IN);
            } else if (currentSpeed == 2.0f) {
                btn20.setImageResource(R.drawable.speed_2_0x_ena);
                btn20.setColorFilter(ContextCompat.getColor(FilePlayActivity.getActivity(FilePlayActivity.this), R.color.color_highlight), PorterDuff.Mode.SRC_IN);
            }

            btn05.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { FilePlayActivity.applySpeed(FilePlayActivity.this, 0.5f); dialog.dismiss();} });
            btn10.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { FilePlayActivity.applySpeed(FilePlayActivity.this, 1.0f); dialog.dismiss();} });
            btn15.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { FilePlayActivity.applySpeed(FilePlayActivity.this, 1.5f); dialog.dismiss();} });
            btn20.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { FilePlayActivity.applySpeed(FilePlayActivity.this, 2.0f); dialog.dismiss();} });
            dialog.findViewById(R.id.btn_default_speed).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { FilePlayActivity.applySpeed(FilePlayActivity.this, 1.0f); dialog.dismiss();} });
            loadingDialog = dialog;
            dialog.show();
        }
    };
}
