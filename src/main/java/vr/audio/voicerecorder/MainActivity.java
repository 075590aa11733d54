/*
 * Drives the recorder's main screen: it starts, pauses, resumes and stops recordings through
 * RecorderService's static state, and mirrors that state in the buttons, timer, free-space text
 * and either a waveform visualizer or two mic animations. A start is an RxJava chain: permission
 * check, file preparation on an io thread, then the service start on the main thread, with errors
 * mapped by message to dialogs. Service updates arrive as EventBus events between onStart and
 * onStop. Stopping from the record button runs the save flow, which may show a rename dialog and
 * uploads through CloudUtils. Ads load after Mobile Ads initialization, and back presses go
 * through a rate dialog or an exit popup.
 */
package vr.audio.voicerecorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.Purchase;
import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.RecorderUtils;
import com.android.misoundrecorder.UtilsFun;
import com.anggrayudi.storage.SimpleStorageHelper;
import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileType;
import com.anggrayudi.storage.file.DocumentFileUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pheelicks.visualizer.VisualizerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdConfig;
import unnamed.AdRemovalChecker;
import unnamed.AdUtils;
import unnamed.AlertDialogBuilder;
import unnamed.AnimationEndListener;
import unnamed.AudioFileManager;
import unnamed.AudioUtils;
import unnamed.BillingManager;
import unnamed.KeyboardHelper;
import unnamed.MailUtils;
import unnamed.PermissionUtils;
import unnamed.PlaylistManager;
import unnamed.RecordStateEvent;
import unnamed.RecordingProgressEvent;
import unnamed.RewardAdLimiter;
import unnamed.SharedCache;
import unnamed.SoundWaveRenderer;
import unnamed.StartupTask;
import unnamed.ViewVisibility;
import unnamed.WaveformEvent;

import vr.audio.voicerecorder.cloud.CloudUtils;
import vr.audio.voicerecorder.faq.FAQActivity;
import vr.audio.voicerecorder.storage.StorageUtils;

/**
 * UI fields are filled by initViews and initLottieViews in onCreate and used on the main thread,
 * except freeSpaceBytes and remainInfo, which refreshFreeSpace writes on the executor thread.
 */
@SuppressLint("CheckResult")
public class MainActivity extends BaseActivity implements BillingManager.Listener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
     * newer instance that already replaced it is kept.
     */
    public static MainActivity instance;
    /**
     * Read once in initRecordSettings and passed to UtilsFun.caculateRemain in refreshFreeSpace
     * for non-WAV formats.
     */
    public int bitrate;
    public Activity activity;
    public Context context;
    public ViewGroup adsContainer;
    public FrameLayout visualizerContainer;
    public VisualizerView visualizerView;
    public RelativeLayout pauseLayout;
    public ImageView recordButton, pauseButton, playButton;
    public ImageView fileListButton;
    public TextView elapseTimeText, remainSpaceText;
    public TextView fileSizeText;
    public ImageView animationImage;
    /**
     * Request codes passed to the permission checks; onRequestPermissionsResult can switch on them
     * because they are final fields with constant initializers.
     */
    public final int kRequestCodeRecordAgain = 2368;
    public final int kRequestCodeListFile = 2268;
    public final int kRequestCodePlayFile = 2269;
    public final int kRequestCodeRecord = 2423;
    public final int kRequestCodeAppSettings = 3242;
    /**
     * Label prefix, filled from a string resource in initRecordSettings and put in front of the
     * free-space text.
     */
    public String storageInfo = "";
    /**
     * Screen positions of the record and file-list buttons, captured after the first layout pass
     * and used by placeAnimationImage to move an image from one to the other.
     */
    public final int[] recordButtonLocation = new int[2];
    public final int[] fileListButtonLocation = new int[2];
    /**
     * Interstitial shown when opening the file list; held only while loaded, and set to null on
     * load failure, in onDestroy and when ads are disabled.
     */
    public InterstitialAd rewardAd = null;
    public AdView adView;
    /**
     * Native ad for the exit popup; while it is null, showExitDialog exits without the popup.
     */
    public NativeAd exitNativeAd;
    public BillingManager billingClient;
    public LottieAnimationView micLeftAnimation;
    public LottieAnimationView micRightAnimation;
    public RelativeLayout effectLayout;
    /**
     * True between onResume and onPause; refreshFreeSpace and onAudioSamples only touch views
     * while it is set.
     */
    public boolean isResumed;
    // Set when a recording is saved without the name dialog: it is uploaded at the service's STATE_STOP.
    public boolean uploadOnStop;
    /**
     * Holds the subscriptions made in onCreate and initViews so onDestroy can dispose them in one
     * call.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that AudioUtils reports as rapid are ignored, so one double tap cannot both
            // start and stop a recording.
            if (AudioUtils.isRapidClick()) {
                return;
            }

            // The same button toggles: while recording, the UI is reset and the service stopped
            // before the save flow runs; otherwise a new recording starts.
            if (RecorderService.isRecording()) {
                stopRecordingUi();
                saveRecording();
            } else {
                startRecordingFlow();
            }
        }
    };
    public View.OnClickListener fileListClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Without storage permission the check requests it, and the kRequestCodeListFile case
            // in onRequestPermissionsResult opens the list instead.
            if (!PermissionUtils.checkStoragePermission(MainActivity.this, kRequestCodeListFile)) {
                return;
            }
            // The interstitial shows before the list activity starts, only when one is loaded, ads
            // are enabled and RewardAdLimiter allows another show.
            if (rewardAd != null && AdUtils.isAdsEnabled(MainActivity.this) && RewardAdLimiter.canShow(MainActivity.this.getActivityContext())) {
                rewardAd.show(MainActivity.this);
            }
            Intent i = new Intent(context, ListFileActivity.class);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };
    public View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(context, SettingActivity.class);
            startActivity(i);
        }
    };
    public View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The button is disabled for 700 ms so rapid taps cannot pause and resume in quick
            // succession; the re-enable is posted on the view itself.
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                public void run() {
                    v.setEnabled(true);
                }
            }, 700L);
            // Pause and resume only apply while RecorderService reports a recording; otherwise the
            // tap does nothing beyond the 700 ms lockout.
            if (RecorderService.isRecording()) {
                if (!RecorderService.isPaused()) {
                    pauseRecording();
                } else {
                    resumeRecording();
                }
            }
        }
    };
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Without storage permission the request is made, and openFilePlayer then runs from
            // onRequestPermissionsResult.
            if (!PermissionUtils.checkStoragePermission(MainActivity.this, kRequestCodePlayFile)) {
                return;
            }

            openFilePlayer();
        }
    };
    /**
     * Set when the rate dialog was shown on back press; the next onResume then performs the real
     * back navigation.
     */
    public boolean exitAfterResume = false;
    /**
     * Single thread, so free-space measurements from refreshFreeSpace run one at a time in
     * submission order; it is shut down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written on the executor thread; Long.MAX_VALUE stays when a run's measurement was skipped or
     * failed.
     */
    public long freeSpaceBytes;
    public String remainInfo = "";
    /**
     * Blink interval in milliseconds for refreshRunnable and scheduleRefresh.
     */
    public final int refreshDelayMs = 400;
    /**
     * Blinks the pause button while paused: each run flips the button between visible and
     * invisible, sets pauseLayout's enabled state the opposite way, and reschedules itself after
     * refreshDelayMs (400 ms). scheduleRefresh removes pending runs first, so only one chain runs
     * at a time.
     */
    public final Runnable refreshRunnable = new Runnable() {
        public void run() {
            if (pauseButton.isShown()) {
                ViewVisibility.visibleOrInvisible(pauseButton, false);
                pauseLayout.setEnabled(true);
            } else {
                ViewVisibility.visibleOrInvisible(pauseButton, true);
                pauseLayout.setEnabled(false);
            }
            handler.postDelayed(refreshRunnable, refreshDelayMs);
        }
    };
    public final String exitPrefKey = "EXIT_APP_PREF_call_recorder";
    public final String exitSelectedKey = "EXIT_APP_SEL_call_recorder";
    /**
     * Set by showExitDialog when no exit ad is loaded; the delayed onBackPressed then finishes the
     * activity instead of offering dialogs again.
     */
    public boolean exitPending = false;
    /**
     * True while the picker or storage access request opened from showLocationDialog is pending;
     * the sessionHandler callbacks clear it.
     */
    public boolean storageSelectionPending = false;
    /**
     * Wraps the storage access pickers; its state is saved and restored with the activity in
     * onSaveInstanceState, onRestoreInstanceState and setupSessionHandler.
     */
    public final SimpleStorageHelper sessionHandler = new SimpleStorageHelper(this);

    /**
     * Logs the outcome of deleteCurrentFile's background deletion; success is unboxed, which is
     * fine because checkFileExists returns only true or false.
     */
    public static void logDeleteResult(String path, Boolean success) {
        Log.d("Main", "Quinn: delete file " + path + " = " + (success ? "success" : "failed"));
    }

    /**
     * Restores picker state for a recreated activity before registering callbacks, and routes both
     * the access grant and the folder pick to the same retry path.
     */
    private void setupSessionHandler(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.sessionHandler.onRestoreInstanceState(savedInstanceState);
        }

        this.sessionHandler.setOnStorageAccessGranted((requestCode, folder) ->
                onStorageAccessGranted(requestCode, folder));
        this.sessionHandler.setOnFolderSelected((requestCode, folder) ->
                onFolderSelected(requestCode, folder));
    }

    /**
     * Clears the pending flag, stores the chosen folder as the recording location through
     * StorageUtils and retries the start, which repeats the permission check and file preparation.
     * The Unit return type fits the Kotlin callback; null is returned.
     */
    public final Unit onFolderSelected(Integer ignoredRequestCode, DocumentFile folder) {
        storageSelectionPending = false;
        StorageUtils.selectFolderFromDocument(this, folder);
        startRecordingFlow();
        return null;
    }

    /**
     * Same steps as onFolderSelected, for the access grant requested on Android 11 and later.
     */
    public final Unit onStorageAccessGranted(Integer ignoredRequestCode, DocumentFile folder) {
        storageSelectionPending = false;
        StorageUtils.selectFolderFromDocument(this, folder);
        startRecordingFlow();
        return null;
    }

    /**
     * Moves the shared banner into container, only when the banner exists and ads are enabled. A
     * view can have only one parent, so the banner's current parent is emptied first; any
     * exception is swallowed.
     */
    public static void attachAdView(Context context, ViewGroup container, AdView adView) {
        try {
            if (adView != null && AdUtils.isAdsEnabled(context)) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeAllViews();
                }
                ViewVisibility.visibleOrInvisible(container, true);
                container.removeAllViews();
                container.addView(adView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs after a stop from the record button or a Cancel in the delete dialog. When the ask-name
     * preference is true, the file keeps its generated name; otherwise a rename dialog is built,
     * and its dismissal starts the fly-to-list animation and the upload.
     */
    private void saveRecording() {
        // deleteCurrentFile clears the path, so a deleted or never-created recording ends here.
        if (TextUtils.isEmpty(RecorderService.getFilePath())) {
            return;
        }
        if (isDestroyedOrFinishing()) {
            return;
        }
        // prepareRecordingFile creates WAV recordings with a .temp extension, so the name shown
        // here uses .wav, e.g. /x/Rec/a.temp becomes /x/Rec/a.wav.
        String nameFileLastRecorded = RecorderService.getFilePath().replace(".temp", ".wav");

        if (RecorderPreference.getAskName(this)) {
            // While the service still writes the file, onMessageEvent uploads it once finished.
            uploadOnStop = RecorderService.isRecording();
            if (!uploadOnStop) {
                CloudUtils.uploadFile(this, nameFileLastRecorded);
            }
            placeAnimationImage(animationImage);

            Toast.makeText(this, getString(R.string.file) + " " + nameFileLastRecorded + " " + getString(R.string.file_was_saved), Toast.LENGTH_SHORT).show();

        } else {

            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touches outside do not close the dialog, so it closes through its buttons or back,
            // and each of these triggers the dismiss listener unless delete removed it.
            dialog.setCanceledOnTouchOutside(false);

            // Every dismissal except the delete path animates and uploads; the delete button
            // detaches this listener before dismissing.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    placeAnimationImage(animationImage); // trigger animation on dismiss
                    CloudUtils.uploadFile(MainActivity.this, RecorderService.getFilePath());
                }
            });

            dialog.setContentView(R.layout.dialog_rename_main);

            LinearLayout layoutBanner = dialog.findViewById(R.id.ll_ads_container_common);
            // The banner is moved into the dialog; attachAdView takes it out of its current
            // container.
            if (adView != null) {
                attachAdView(this, layoutBanner, adView);
            }

            final EditText editText = dialog.findViewById(R.id.edt_file_name);

            // These early returns leave the dialog built but never shown. Example: /x/Rec/a.wav
            // gives fileName a.wav and realName a.
            if (!nameFileLastRecorded.contains("/")) {
                return;
            }
            String fileName = nameFileLastRecorded.substring(nameFileLastRecorded.lastIndexOf("/") + 1);
            TextView textTitle = dialog.findViewById(R.id.tv_content);
            textTitle.setText((getResources().getString(R.string.edit_file_name)) + ": " + fileName);

            if (!fileName.contains(".")) {
                return;
            }
            // Only the part before the last dot is editable; RenameClickListener receives the full
            // name with its extension.
            String realName = fileName.substring(0, fileName.lastIndexOf("."));
            editText.setText(realName);
            editText.setSelection(realName.length());
            editText.requestFocus();

            View btnOk = dialog.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new RenameClickListener(this, editText, fileName, dialog));


            View btnCancel = dialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardHelper.hide(context, editText.getWindowToken());
                    dialog.dismiss();
                }
            });

            TextView btnDelete = dialog.findViewById(R.id.btn_delete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardHelper.hide(context, editText.getWindowToken());
                    dialog.setOnDismissListener(null); // ngăn trigger KHI dialog tắt mất
                    dialog.dismiss();
                    showDeleteDialog();
                }
            });

            // In this branch the ask-name preference is false, so the box starts unchecked;
            // checking it makes later saves skip this dialog.
            final CheckBox box = dialog.findViewById(R.id.cb_ask_name);
            box.setChecked(RecorderPreference.getAskName(this));
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecorderPreference.setAskName(context, box.isChecked());
                }
            });

            btnDelete.setVisibility(RecorderPreference.getHideDelete(this) ? View.GONE : View.VISIBLE);

            // Flips the checkbox and stores its new state, the same result as tapping the box
            // itself.
            View btnToggleAsk = dialog.findViewById(R.id.btn_toggle_ask);
            btnToggleAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    box.setChecked(!box.isChecked());
                    RecorderPreference.setAskName(context, box.isChecked());
                }
            });

            loadingDialog = dialog;
            if (isDestroyedOrFinishing()) {
                return;
            }
            dialog.show();
            new KeyboardHelper(context, editText).show(); // auto show keyboard
        }

    }

    /**
     * Runs on an io thread as the Observable.create source in startRecordingFlow. It clears the
     * service path, makes sure the save folder exists and has space, creates the audio file
     * through DocumentFile and emits its path. Failures are thrown as exceptions whose message is
     * a key handled in handleStartError: checkRequirements, insert_sd_card, storage_is_full or
     * can_not_creat_folder.
     */
    public final void prepareRecordingFile(ObservableEmitter<String> emitter) {

        String path = RecorderPreference.getChangSavePath(this.context);

        Log.d("MainActivity", "Quinn: onClickStartRecord " + path);
        // Cleared first so a failed start leaves no old path for play, delete or save.
        RecorderService.setFilePath("");
        new File(path).mkdirs();
        boolean sdAvailable;
        try {
            // Space must be above 32 as reported by UtilsFun.getAvailableMemory. An
            // IllegalArgumentException there becomes checkRequirements, which leads to the
            // location chooser. A full disk is reported only after the mount check passes.
            sdAvailable = UtilsFun.getAvailableMemory(path) > 32;
        } catch (IllegalArgumentException iae) {
            throw new IllegalArgumentException("checkRequirements");
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            throw new NullPointerException("insert_sd_card");
        }
        if (!sdAvailable) {
            throw new NullPointerException("storage_is_full");
        }

        DocumentFile folder = DocumentFileCompat.fromFile(
                MainActivity.this, new File(path),
                DocumentFileType.FOLDER, true, true
        );

        // A null folder or failed checkRequirements means the folder cannot be used;
        // handleStartError then opens the location chooser.
        if (folder == null || !DocumentFileUtils.checkRequirements(folder, MainActivity.this, true, true)) {
            throw new NullPointerException("checkRequirements");
        }

        // WAV recordings get a .temp extension, later shown as .wav; MP3 files have their final
        // extension from the start.
        String fileName = RecorderUtils.makeFileNameRecorder(
                context,
                RecorderPreference.isFormatWAV(context) ? ".temp" : ".mp3"
        );

        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("can_not_creat_folder");
        }

        DocumentFile file = folder.createFile(
                "audio/*",
                fileName
        );

        if (file == null) {
            throw new NullPointerException("can_not_creat_folder");
        }

        // Runs once, on the very first recording: the flag is cleared before
        // PermissionUtils.onFirstRecord runs.
        if (RecorderPreference.getFirstRecord(MainActivity.this)) {
            RecorderPreference.setFirstRecord(MainActivity.this, false);

            PermissionUtils.onFirstRecord(this);

        }

        String recordPath;
        String filePath = DocumentFileUtils.getAbsolutePath(file, MainActivity.this);
        recordPath = filePath;
        // If the resolved absolute path does not contain the configured path, the configured path
        // plus the file name is used. Example: path /x/Rec and name a.temp give /x/Rec/a.temp.
        if (!filePath.contains(path)) {
            recordPath = path + File.separator + fileName;
        }

        RecorderService.setFilePath(recordPath);
        // Emits only while the subscriber is still attached; the path was already stored in
        // RecorderService either way.
        if (!emitter.isDisposed()) {
            emitter.onNext(recordPath);
        }
    }

    /**
     * Main-thread step after prepareRecordingFile: it reads mode, sample rate, bitrate and quality
     * from preferences, resets the service counter, starts the service and switches the buttons to
     * recording state. The local bitrate shadows the field, which keeps the value from
     * initRecordSettings.
     */
    public final void startRecordingService(String absolutePath) {
        Log.i("MainActivity", "Quinn: absolutePath " + absolutePath);
        int channelConfig = RecorderPreference.getMode(this);
        int rate = RecorderPreference.getSampleRate(this);
        int bitrate = RecorderPreference.getBitrate(this);
        RecorderService.count = 0;
        RecorderService.startRecording(MainActivity.this, absolutePath, channelConfig, rate, bitrate, RecorderPreference.getQuality(this));
        // Mode 1 stops any pause-button blinking left over from a paused state;
        // setRecordButtonState also re-enables the button that startRecordingFlow disabled.
        scheduleRefresh(1);
        setRecordButtonState(true);
        setPauseButtonEnabled(true);
        setPlayButtonEnabled(false);
    }

    /**
     * Error path of startRecordingFlow. The record button is re-enabled first so the user can
     * retry; an error without a message is dropped without a dialog.
     */
    public final void handleStartError(Throwable error) {
        recordButton.setEnabled(true);
        if (error == null || error.getMessage() == null) {
            return;
        }
        error.printStackTrace();
        // The cases are the keys thrown in prepareRecordingFile; can_not_creat_folder and any
        // other message reach default.
        switch (error.getMessage()) {
            case "checkRequirements":
                showLocationDialog();
                return;
            case "insert_sd_card":
                AudioUtils.showAlertDialog(MainActivity.this, getString(R.string.title_warning), getString(R.string.insert_sd_card));
                return;
            case "storage_is_full":
                // Hiding the text also sets isCantCalFreeSpace, so refreshFreeSpace stops
                // measuring until onResume or showRemainText clears it.
                hideRemainText();
                AudioUtils.showAlertDialog(MainActivity.this, getString(R.string.title_warning), getString(R.string.storage_is_full));
                return;
            default:
                if (isDestroyedOrFinishing()) {
                    return;
                }
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
                errorDialog.setTitle(getString(R.string.title_warning));
                errorDialog.setMessage(getString(R.string.can_not_creat_folder));
                // OK leads on to the location chooser through ErrorDialogClickListener.
                errorDialog.setNegativeButton(context.getString(android.R.string.ok), new ErrorDialogClickListener(this));
                errorDialog.show();
        }
    }


    /**
     * Returns this activity as the Context for the ad limiter and ad loader calls.
     */
    public Context getActivityContext() {
        return MainActivity.this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1006 is handled; RESULT_OK there deletes the current recording through
        // deleteCurrentFile, which also clears the service path.
        if (requestCode == 1006) {

            if (resultCode == RESULT_OK) {
                deleteCurrentFile();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Second stage of an exit without an ad: showExitDialog set exitPending, and
        // exitAfterDelay calls back here 150 ms later to finish.
        if (this.exitPending) {
            this.exitPending = false;
            if (!isDestroyedOrFinishing()) {
                finish();
            }
            return;
        }
        boolean sent;
        boolean shown = false;
        // The rate dialog is offered only with record permission. If showRateDialog returns true,
        // the exit waits for the next onResume; if it returns false or throws, the exit dialog
        // shows.
        try {
            if (PermissionUtils.hasRecordPermission(this)) {
                shown = MailUtils.showRateDialog(this.context, 3, "feedback@mail.example", getResources().getString(R.string.title_mail));
            }
            sent = shown;
        } catch (Exception e) {
            e.printStackTrace();
            sent = false;
        }
        if (!sent) {
            showExitDialog();
        } else {
            this.exitAfterResume = true;
        }
    }

    /**
     * Runs on an io thread from onCreate; a stored remove-ads state of -1 yields true.
     */
    public final Boolean hasRemovedAds() {
        return RecorderPreference.getRemoveAdsState(this) == -1;
    }

    /**
     * Main-thread subscriber of the check in onCreate; a BillingManager is created only when the
     * flag is true, with this activity as both context and listener.
     */
    public final void initBillingClient(Boolean removedAds) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (removedAds) {
            this.billingClient = new BillingManager(this, this);
        }
    }

    @Override
    public void onPurchasesUpdated(List purchases) {
        if (purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (purchase.getProducts().contains("item_remove_ads")) {
                    RecorderPreference.setRemoveAdsState(this, 1);
                    return;
                }
            }
            RecorderPreference.setRemoveAdsState(this, 0);
        }
    }

    @Override
    public void onQueryResult(List list, int responseCode) {
    }

    /**
     * Runs on a plain background thread from onCreate. The initializing flag is set before the
     * call; AdInitListener clears it and sets initialized when the SDK reports completion.
     */
    public final void initMobileAds() {
        AdUtils.initializing = true;
        MobileAds.initialize(this, new AdInitListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Recomputes the layout sizes for the new screen height and orientation.
        updateLayoutSizes();
        onLayoutChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The remove-ads check reads preferences on an io thread and decides on the main thread
        // whether to create a BillingManager; the subscription is disposed in onDestroy.
        this.disposables.add(Observable.fromCallable(() -> hasRemovedAds())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::initBillingClient));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main2);
        ViewVisibility.setupRoot(findViewById(R.id.root));
        // context and activity must be set before initRecordSettings and initViews, which use
        // them.
        context = this;
        activity = this;
        instance = this;
        AudioFileManager.getInstance(this).preload();

        initRecordSettings();
        setupSessionHandler(savedInstanceState);
        initViews();
        // initLottieViews sets effectLayout and the mic views that updateLayoutSizes resizes, so
        // it must run first.
        initLottieViews();
        updateLayoutSizes();
        onLayoutChanged();
        // Ad initialization runs off the main thread; ad loading follows through AdInitListener
        // and AdInitRunnable.
        new Thread(() -> this.initMobileAds()).start();

        // While the ignore-battery preference is set, a dialog appears 50 ms after creation. Both
        // buttons clear the preference so it does not appear again, and confirm also opens the FAQ
        // screen.
        if (RecorderPreference.getIgnoreBattery(context)) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (isDestroyedOrFinishing()) {
                        return;
                    }
                    loadingDialog = new AlertDialogBuilder(MainActivity.this).setTitle(R.string.avoid_stop_title)
                            .setMessage(R.string.avoid_content).setPositiveText(R.string.set_per).setCallback(new AlertDialogBuilder.PositiveCallback() {
                                @Override
                                public void onCancel() {
                                    RecorderPreference.setIgnoreBattery(MainActivity.this, false);
                                }

                                @Override
                                public void onConfirm() {
                                    RecorderPreference.setIgnoreBattery(MainActivity.this, false);
                                    startActivity(new Intent(MainActivity.this, FAQActivity.class));
                                }
                            }).show();
                }
            }, 50L);
        }

        new StartupTask(this).execute(null);
    }

    @Override
    public void onDestroy() {
        // Releases ad, billing and background resources; the static instance is cleared only if no
        // newer activity replaced it.
        if (adView != null) {
            adView.destroy();

        }
        if (exitNativeAd != null) {
            exitNativeAd.destroy();
            exitNativeAd = null;
        }
        if (billingClient != null) {
            billingClient.destroy();
            billingClient = null;
        }
        if (rewardAd != null) {
            rewardAd = null;
        }
        disposables.dispose();
        SharedCache.clear();
        executor.shutdown();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordStateEvent event) {
        if (event.state == -1) {
            handleSaveError();
            return;
        }
        if (event.state == -2) {
            handleConflictRecorder();
            return;
        } else if (event.state == RecorderService.STATE_STOP) {
            stopRecordingUi();
            if (uploadOnStop) {
                uploadOnStop = false;
                CloudUtils.uploadFile(this, RecorderService.getFilePath());
            }
            return;
        } else if (event.state == RecorderService.STATE_PAUSE) {
            showPausedState();
            return;
        } else if (event.state == RecorderService.STATE_RECORDING) {
            resumeRecording();
        }


    }

    @Override
    public void onPause() {
        // Cleared first so refreshFreeSpace and onAudioSamples stop updating views while the
        // screen is in the background.
        this.isResumed = false;
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isDie = false;
        switch (requestCode) {
            case kRequestCodeListFile:
                // The external SD folder is created before the file list opens.
                UtilsFun.createFolderExtSDCard(context);
                startActivity(new Intent(context, ListFileActivity.class));
                return;
            case kRequestCodePlayFile:
                openFilePlayer();
                return;
            case kRequestCodeRecord:
                int length = permissions.length;
                int i = 0;
                while (i < length) {
                    String permission = permissions[i];
                    // Denied with no rationale means the system will not ask again, so -1 is
                    // stored. showPermissionDialog then sends the user to app settings instead of
                    // asking again.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permission)) {
                        RecorderPreference.setDeniedNotAsk(context, -1);

                        isDie = true;

                    }
                    i = i + 1;
                }
                // The start retries only when no permission was permanently denied and record
                // permission is now held; otherwise showPermissionDialog offers settings or
                // another request.
                if (!isDie && PermissionUtils.hasRecordPermission(this)) {
                    UtilsFun.createFolderExtSDCard(context);
                    startRecordingFlow();
                    return;
                }
                showPermissionDialog();
                return;
            default:
                return;
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // sessionHandler state is restored here as well as in setupSessionHandler from onCreate.
        this.sessionHandler.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Exceptions from super.onResume are swallowed so the rest of the refresh still runs.
        try {
            super.onResume();
        } catch (Exception ignored) {
        }
        this.isResumed = true;
        // Clears the playlist path that openFilePlayer set before opening the player.
        PlaylistManager.setCurrentPath("");
        if (storageSelectionPending) {
            storageSelectionPending = false;
        }
        AudioUtils.applyKeepScreenOn(this);
        updateInterfaceMode();
        // Free-space measuring is turned back on at every resume, even after an error hid the
        // text.
        RecorderService.isCantCalFreeSpace = false;
        refreshFreeSpace();

        // Re-syncs the buttons with the service, which may have changed state while the screen was
        // away. A paused recording shows its stored time and size, and the blinking starts again;
        // count is divided by 1000 first, e.g. 65000 gives 65 for formatElapsedTime.
        final boolean isRecording = RecorderService.isRecording();
        setRecordButtonState(isRecording);
        setPauseButtonEnabled(isRecording);
        if (RecorderService.isPaused()) {
            elapseTimeText.setText(AudioUtils.formatElapsedTime(RecorderService.count / 1000));
            fileSizeText.setText(UtilsFun.formatFileSize(UtilsFun.getFileSize(context, 0)));
            scheduleRefresh(0);
        }
        checkLastFileSaved();
        // Completes a back press deferred by the rate dialog; super.onBackPressed bypasses this
        // class's exit logic.
        if (exitAfterResume) {
            exitAfterResume = false;
            super.onBackPressed();
        }
        if (adView != null) {
            adView.resume();
        }
        // With ads off, held ads are dropped and the banner is hidden.
        if (!AdUtils.isAdsEnabled(this)) {
            rewardAd = null;
            ViewVisibility.visibleOrInvisible(adView, false);
            adView = null;
            exitNativeAd = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Picker state is saved before the framework saves the rest.
        this.sessionHandler.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivers to the onMessageEvent methods only between this registration and the
        // unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Splits the screen height minus 80dp and 56dp bars into 4.5 units: 2.5 go to the effect area
     * and 2 to the control area. Example: 1920 px with 408 px of bars gives 336 per unit, 840 for
     * effect and 672 for control; the mics then get 840*7/9 = 653 px height and 653*0.31295620438
     * = 204 px width. Screens of 800 px or less lose the mic background padding.
     */
    public final void updateLayoutSizes() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        if (screenHeight <= 800) {

            ImageView img = findViewById(R.id.iv_bg_mic);
            img.setPadding(0, 0, 0, 0);
        }

        float heightNotMic = ((float) (screenHeight - ((int) (getResources().getDimension(R.dimen.size_80dp) + getResources().getDimension(R.dimen.size_56dp))))) / 4.5f;
        int heightEffect = (int) (heightNotMic * 2.5f);
        int heightControl = (int) (2.0f * heightNotMic);


        heightEffect = Math.max(0, heightEffect);

        // The effect area is hidden in landscape, or on small screens when it would be 120 dp or
        // less.
        if ((heightEffect <= AudioUtils.dpToPx(context, 120.0f) && AdRemovalChecker.isSmallScreen(this)) || AdRemovalChecker.isLandscape(this)) {
            AdRemovalChecker.setVisibility(effectLayout, View.GONE);
        } else {
            AdRemovalChecker.setVisibility(effectLayout, View.VISIBLE);
        }

        AdRemovalChecker.setHeight(effectLayout, heightEffect);
        AdRemovalChecker.setHeight(findViewById(R.id.rl_record_control), heightControl);

        heightEffect = heightEffect * 7 / 9;
        int widthEffect = (int) (((double) heightEffect) * 0.31295620438d);
        micLeftAnimation.getLayoutParams().height = heightEffect;
        micLeftAnimation.getLayoutParams().width = widthEffect;
        micRightAnimation.getLayoutParams().height = heightEffect;
        micRightAnimation.getLayoutParams().width = widthEffect;


    }

    /**
     * Empty; called after updateLayoutSizes in onCreate and onConfigurationChanged.
     */
    public final void onLayoutChanged() {
    }

    /**
     * Reads the bitrate once per activity and prepares the external SD folder; context must
     * already be set.
     */
    public final void initRecordSettings() {
        this.bitrate = RecorderPreference.getBitrate(this);
        UtilsFun.createFolderExtSDCard(this.context);
        this.storageInfo = getString(R.string.storage_infomation);
    }

    public final void initViews() {
        adsContainer = findViewById(R.id.ll_ads);
        visualizerContainer = findViewById(R.id.container_visualizer);
        // The visualizer view is created in code and added to the container from the layout.
        visualizerView = new VisualizerView(this);
        visualizerContainer.addView(visualizerView);

        elapseTimeText = findViewById(R.id.tv_elapse_time);
        remainSpaceText = findViewById(R.id.recoder_remain);

        final View permissionView = findViewById(R.id.view_permission);
        // The show-permission preference is read on an io thread; when true, the hint appears
        // after one second. Closing it hides it and stores false so it stays hidden.
        Disposable dis = Observable.fromCallable(() -> shouldShowPermission())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> showViewDelayed(permissionView, show));
        disposables.add(dis);
        findViewById(R.id.btn_close_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewVisibility.visibleOrInvisible(permissionView, false);
                RecorderPreference.setShowPermission(context, false);

            }
        });

        pauseLayout = findViewById(R.id.layout_pause_record);
        pauseLayout.setOnClickListener(pauseClickListener);
        pauseButton = findViewById(R.id.btn_pause_record);
        pauseButton.setOnClickListener(pauseClickListener);
        // Disable sound effect
        pauseButton.post(new Runnable() {
            @Override
            public void run() {
                if (pauseButton != null)
                    pauseButton.setSoundEffectsEnabled(false);
            }
        });
        pauseLayout.post(new Runnable() {
            @Override
            public void run() {
                if (pauseLayout != null)
                    pauseLayout.setSoundEffectsEnabled(false);
            }
        });

        recordButton = findViewById(R.id.btn_record_start);
        // The position is taken on the first global layout, when the button has real coordinates,
        // and the listener then removes itself.
        recordButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recordButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                recordButton.getLocationOnScreen(recordButtonLocation);
            }
        });

        fileSizeText = findViewById(R.id.tv_record_file_size);
        fileSizeText.setClickable(false);
        fileListButton = findViewById(R.id.tab_file_list);
        fileListButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fileListButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                fileListButton.getLocationOnScreen(fileListButtonLocation);
            }
        });
        animationImage = findViewById(R.id.image_animation);
        playButton = findViewById(R.id.btn_play_current_record);
        recordButton.setOnClickListener(recordClickListener);
        fileListButton.setOnClickListener(fileListClickListener);
        findViewById(R.id.tab_setting).setOnClickListener(settingsClickListener);
        playButton.setOnClickListener(playClickListener);

    }

    /**
     * Runs on an io thread from initViews.
     */
    public final Boolean shouldShowPermission() {
        return Boolean.valueOf(RecorderPreference.getShowPermission(context));
    }

    /**
     * Skips when finishing; the delayed ShowViewRunnable checks that again before showing.
     */
    public final void showViewDelayed(View view, Boolean show) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (show) {
            handler.postDelayed(new ShowViewRunnable(this, view), 1000);
        }
    }

    /**
     * Loads the two mic Lottie animations without looping; updateMicAnimation sets their progress
     * directly from audio levels.
     */
    public final void initLottieViews() {

        effectLayout = findViewById(R.id.view_effect);
        micLeftAnimation = findViewById(R.id.mic_left);
        micRightAnimation = findViewById(R.id.mic_right);
        micLeftAnimation.setAnimation("MIC_left.json");
        micRightAnimation.setAnimation("MIC_right.json");
        micLeftAnimation.setMaxProgress(1.0f);
        micRightAnimation.setMaxProgress(1.0f);

        micLeftAnimation.loop(false);
        micRightAnimation.loop(false);


    }

    /**
     * The type-interface preference chooses the display: true shows the mic background and both
     * mic animations, false shows the waveform visualizer. onAudioSamples uses the same preference
     * to choose where samples go.
     */
    public final void updateInterfaceMode() {
        boolean useVisualizer = RecorderPreference.getTypeInterface(context);
        ViewVisibility.setVisible(visualizerContainer, !useVisualizer);
        ViewVisibility.setVisible(findViewById(R.id.iv_bg_mic), useVisualizer);
        ViewVisibility.setVisible(micRightAnimation, useVisualizer);
        ViewVisibility.setVisible(micLeftAnimation, useVisualizer);
    }

    /**
     * Measures free space on the single-thread executor and posts the text to the main thread.
     * Each run first resets remainInfo and freeSpaceBytes, and measuring is skipped while
     * isCantCalFreeSpace is set. Called from onResume and on each RecordingProgressEvent; a
     * successful measurement also lets stopIfLowSpace end a WAV recording when space is low.
     */
    public final void refreshFreeSpace() {
        executor.execute(new Runnable() {
            public void run() {
                String storageText;
                remainInfo = "";
                freeSpaceBytes = Long.MAX_VALUE;
                if (!RecorderService.isCantCalFreeSpace) {
                    try {
                        String storagePath = RecorderPreference.getChangSavePath(context);
                        // For the default folder, the folder is created and free space is read
                        // from the external storage root instead.
                        if (TextUtils.equals(storagePath, StorageUtils.defaultFolder)) {
                            new File(storagePath).mkdirs();
                            storagePath = Environment.getExternalStorageDirectory().getPath();
                        }

                        freeSpaceBytes = UtilsFun.getAvailableMemory(storagePath);
                        // WAV uses its own remaining-space calculation; other formats pass the
                        // bitrate read in initRecordSettings.
                        if (RecorderPreference.isFormatWAV(MainActivity.this.context)) {
                            storageText = UtilsFun.caculateRemainWAV(MainActivity.this.context, freeSpaceBytes);
                        } else {
                            storageText = UtilsFun.caculateRemain(MainActivity.this.context, freeSpaceBytes, MainActivity.this.bitrate);
                        }
                        remainInfo = storageInfo + " " + UtilsFun.readableFileSize(freeSpaceBytes) + storageText;
                        // remainInfo always starts with storageInfo and a space, so this check
                        // passes whenever the measurement succeeded.
                        if (!TextUtils.isEmpty(remainInfo)) {
                            stopIfLowSpace(freeSpaceBytes);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty remainInfo, from a skipped or failed measurement, hides the text. The
                // post shows this run's text, which a later run may already have cleared.
                final String shownInfo = remainInfo;
                // Views are updated only while resumed; isResumed is read here on the executor
                // thread.
                if (isResumed) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (isDestroyedOrFinishing()) {
                                return;
                            }
                            remainSpaceText.setText(shownInfo);
                            if (!TextUtils.isEmpty(shownInfo)) {
                                showRemainText();
                            } else {
                                hideRemainText();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Applies only to WAV while recording, below 1 MiB (1048576). Stops the recording and deletes
     * the file if it is under 1024 bytes.
     */
    public final void stopIfLowSpace(long freeSpace) {
        if (freeSpace < 1048576 && RecorderPreference.isFormatWAV(context) && RecorderService.isRecording()) {
            RecorderService.stopRecording(this);
            String path = RecorderService.getFilePath();
            if (path != null) {
                File file = new File(path);
                if (file.exists() && file.length() < 1024) {
                    Log.e("Main", "Quinn: delete file " + file.delete());
                }
            }
            // Runs on the executor thread, so the toast is shown from the main thread.
            handler.post(() -> Toast.makeText(context, getResources().getString(R.string.notification_full_memory), Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Confirms deletion of the current recording. OK deletes the file, clears the path and resets
     * the timer, size and play button. Cancel goes back into saveRecording, which rebuilds the
     * rename dialog or saves directly if asking for a name was turned on.
     */
    public final void showDeleteDialog() {
        String nameFileLastRecorded = RecorderService.getFilePath().replace(".temp", ".wav");
        // replace on an empty path returns an empty string, so a missing path ends here.
        if (TextUtils.isEmpty(nameFileLastRecorded)) {
            Log.e("FileManager", "Quinn: showDialogDelete fileRecording is null");
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete_a_file);

        ((TextView) dialog.findViewById(R.id.name_file)).setText(nameFileLastRecorded);

        TextView textOK = dialog.findViewById(R.id.btn_ok);
        TextView textCancel = dialog.findViewById(R.id.btn_cancel);
        textOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrentFile();
                resetRecordView();
                dialog.dismiss();

            }
        });

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveRecording();
            }
        });
        loadingDialog = dialog;
        dialog.show();
    }

    /**
     * storageSelectionPending is set before the picker opens. sessionHandler's callbacks clear it
     * and retry the start. Android 11 and later use requestStorageAccess();
     * older versions use openFolderPicker().
     */
    public final void showLocationDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_choose_location);
        dialog.findViewById(R.id.tv_choose_new).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                storageSelectionPending = true;
                if (AudioUtils.isAndroid11OrLater()) {
                    sessionHandler.requestStorageAccess();
                } else {
                    sessionHandler.openFolderPicker();
                }
                dialog.dismiss();
            }
        });

        // Uses the app's own directory without a picker and retries the start at once.
        dialog.findViewById(R.id.tv_app_storage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StorageUtils.selectFolder(MainActivity.this, StorageUtils.getAppDir(MainActivity.this));
                startRecordingFlow();
                dialog.dismiss();
            }
        });

        loadingDialog = dialog;
        dialog.show();
    }


    /**
     * Maps one waveform buffer to the two mic animations; nothing changes while the service state
     * is paused or the buffer is empty. The left level uses sample 0; the right uses sample 9 for
     * more than 10 samples, sample 1 for 3 to 10, and sample 0 otherwise.
     */
    public void updateMicAnimation(short[] wave) {

        if (RecorderService.RECORD_STATE == RecorderService.STATE_PAUSE) {
            return;
        }

        if (wave.length <= 0) {
            return;
        }
        if (micLeftAnimation == null || micRightAnimation == null) {
            return;
        }
        float targetLeftProgress = computeLevel(wave, 0);
        float targetRightProgress = computeLevel(wave, wave.length > 10 ? 9 : wave.length > 2 ? 1 : 0);
        micLeftAnimation.setProgress(targetLeftProgress);
        micRightAnimation.setProgress(targetRightProgress);
    }

    /**
     * Each frame replaces the renderer with a fresh SoundWaveRenderer before drawing; an error
     * while drawing is printed and that frame skipped.
     */
    public void renderVisualizer(byte[] pcmFrame) {
        if (RecorderService.isPaused()) return;

        visualizerView.clearRenderers();
        resetVisualizer(true);
        try {
            visualizerView.updateVisualizer(pcmFrame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears all renderers and installs a single SoundWaveRenderer, so one renderer draws each
     * frame.
     */
    public final void resetVisualizer(boolean freq) {
        visualizerView.clearRenderers();
        SoundWaveRenderer render = new SoundWaveRenderer(this, 20, freq);
        visualizerView.addRenderer(render);
    }

    /**
     * Clears, disables and releases the visualizer, and sets both mic animations back to zero.
     */
    public final void stopVisualizer() {
        visualizerView.clearRenderers();
        visualizerView.setEnabled(false);
        visualizerView.release();
        if (micLeftAnimation != null && micRightAnimation != null) {

            micLeftAnimation.setProgress(0.0f);
            micRightAnimation.setProgress(0.0f);
        }
    }

    /**
     * Splits 16-bit samples into byte pairs. Example: 0x1234 gives 34 12 little-endian and 12 34
     * big-endian; -2 (0xFFFE) gives FE FF little-endian, as the masks drop the sign extension.
     * onAudioSamples uses little-endian.
     */
    public final byte[] toPcmBytes(short[] samples, boolean bigEndian) {
        byte[] result = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; ++i) {
            int b = samples[i] & 0xFF;
            int a = samples[i] >> 8 & 0xFF;
            if (bigEndian) {
                result[i * 2] = (byte) a;
                result[i * 2 + 1] = (byte) b;
            } else {
                result[i * 2] = (byte) b;
                result[i * 2 + 1] = (byte) a;
            }
        }
        return result;
    }

    /**
     * Turns one sample into animation progress from 0 to 1: 20*log10(sample²/32767), truncated to
     * int, divided by 120, plus 0.42, then clamped. Example: 1000 gives about 29.7, so 29, then
     * 0.66; 100 gives -10, then 0.34. 0 gives log10(0) = -Infinity, which casts to
     * Integer.MIN_VALUE and clamps to 0; 32767 clamps to 1. The square of -32768 still fits in an
     * int.
     */
    public final float computeLevel(short[] samples, int index) {
        int sample = samples[index] * samples[index];
        double max = 32767.0;
        int amplitude = (int) (20 * Math.log10(sample / max));
        float levelAudio = (float) amplitude / 120 + 0.42f;
        levelAudio = Math.min(1, Math.max(0, levelAudio));
        return levelAudio;
    }


    /**
     * Resets the timer and size labels and disables play after a recording is deleted.
     */
    public final void resetRecordView() {
        setPlayButtonEnabled(false);
        elapseTimeText.setText("00:00");
        fileSizeText.setText("0 Kb");
    }

    /**
     * Handles service state -1: returns the controls to idle, stops blinking, resets the counter,
     * deletes the failed file and shows a warning. Exceptions are printed and otherwise ignored.
     */
    public final void handleSaveError() {
        try {
            setRecordButtonState(false);
            scheduleRefresh(1);
            setPauseButtonEnabled(false);
            RecorderService.count = 0;
            deleteCurrentFile();
            AudioUtils.showAlertDialog(MainActivity.this, getString(R.string.title_warning), getString(R.string.cannot_save_file));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles service state -2 like a save error, but also resets the labels; a failure while
     * creating the warning dialog is ignored.
     */
    public void handleConflictRecorder() {
        RecorderService.count = 0;
        setPauseButtonEnabled(false);
        setRecordButtonState(false);
        resetRecordView();
        deleteCurrentFile();
        String noti = getResources().getString(R.string.noti_conflict_recorder);
        String title = context.getString(R.string.title_warning);
        try {
            createWarningDialog(title, noti);
        } catch (Exception e) {

        }

    }

    /**
     * Returns the controls to idle with play enabled, then asks the service to stop and tears down
     * the visualizer.
     */
    public final void stopRecordingUi() {
        this.scheduleRefresh(1);
        this.setPauseButtonEnabled(false);
        this.setPlayButtonEnabled(true);
        this.setRecordButtonState(false);
        RecorderService.stopRecording(MainActivity.this);
        this.stopVisualizer();
    }

    /**
     * Sets the service's static state directly, so updateMicAnimation stops animating; the pause
     * button starts blinking.
     */
    public void pauseRecording() {
        RecorderService.RECORD_STATE = RecorderService.STATE_PAUSE;
        stopVisualizer();
        this.scheduleRefresh(0);

    }

    /**
     * For STATE_PAUSE from the service: dims the pause button and allows playback.
     */
    public void showPausedState() {
        this.setPauseButtonEnabled(false);
        this.setPlayButtonEnabled(true);
    }

    /**
     * Used by the pause button and on STATE_RECORDING; sets the static state, stops the blinking
     * and restores the recording controls.
     */
    public void resumeRecording() {
        RecorderService.RECORD_STATE = RecorderService.STATE_RECORDING;
        this.scheduleRefresh(1);
        this.setRecordButtonState(true);
        this.setPauseButtonEnabled(true);
        this.setPlayButtonEnabled(false);
    }

    // mode 1 stops the blinking of the pause button, any other value starts it
    public final void scheduleRefresh(int mode) {
        // Removing first keeps a single blink chain no matter how often this is called.
        this.handler.removeCallbacks(this.refreshRunnable);
        if (mode != 1) {
            this.handler.postDelayed(this.refreshRunnable, refreshDelayMs);
        }
    }

    /**
     * Entry point for starting a recording, also used after permission grants, folder selection
     * and the app-storage choice. Without record permission it only requests it. The record button
     * stays disabled until startRecordingService or handleStartError enables it again.
     */
    public final void startRecordingFlow() {
        if (!PermissionUtils.checkRecordPermission(activity, kRequestCodeRecord)) {
            return;
        }
        this.recordButton.setEnabled(false);
        Observable.create((ObservableEmitter<String> emitter) -> prepareRecordingFile(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> startRecordingService(path), error -> handleStartError(error));


    }

    /**
     * Places the image at the record button, offset by half its width, then animates it toward the
     * file-list button. Example: record at (500,1600), list at (100,1700) and a 120 px list button
     * give transX -(500-100+60) = -460 and transY -(1600-1700+120) = -20.
     */
    public final void placeAnimationImage(ImageView imageView) {
        ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(this.recordButtonLocation[0] + (imageView.getWidth() / 2), this.recordButtonLocation[1], 0, 0);
        imageView.setLayoutParams(layoutParams);
        int transX = -(this.recordButtonLocation[0] - this.fileListButtonLocation[0] + (this.fileListButton.getWidth() / 2));
        int transY = -(this.recordButtonLocation[1] - this.fileListButtonLocation[1] + this.fileListButton.getHeight());
        animateView(imageView, transX, transY);
    }

    /**
     * One-second move that does not keep its end position; AnimationEndListener receives the view
     * when it ends.
     */
    public final void animateView(ImageView imageView, int transX, int transY) {
        ViewVisibility.setVisible(imageView, true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, (float) transX, 0.0f, (float) transY);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new AnimationEndListener(context, imageView));
        imageView.startAnimation(translateAnimation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordingProgressEvent event) {
        elapseTimeText.setText(event.elapsedTime);
        fileSizeText.setText(event.fileSize);
        refreshFreeSpace();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WaveformEvent event) {
        onAudioSamples(event.samples);
    }

    /**
     * Samples are ignored while the screen is not resumed, or when the buffer is null or empty.
     */
    public final void onAudioSamples(short[] waveform) {
        if (!isResumed || waveform == null) {
            return;
        }
        if (waveform.length == 0) {
            return;
        }
        if (RecorderPreference.getTypeInterface(this)) {
            updateMicAnimation(waveform);
        } else {
            renderVisualizer(toPcmBytes(waveform, false));
        }
    }

    /**
     * Showing the text turns free-space measuring back on; hideRemainText turns it off until
     * onResume or this method turns it on again.
     */
    public void showRemainText() {

        RecorderService.isCantCalFreeSpace = false;
        ViewVisibility.setVisible(remainSpaceText, true);
    }
    public void hideRemainText() {

        RecorderService.isCantCalFreeSpace = true;
        ViewVisibility.setVisible(remainSpaceText, false);
    }
    /**
     * With no exit ad loaded, exit runs through exitPending and a delayed onBackPressed
     * instead of the popup. The banner container is hidden while the popup shows.
     */
    public final void showExitDialog() {
        if (exitNativeAd == null) {
            exitPending = true;
            exitAfterDelay();
            return;
        }
        PopupAppExit dialog = new PopupAppExit();
        dialog.show(getSupportFragmentManager(), "PopupAppExit");
        ViewVisibility.setVisible(adsContainer, false);
    }

    public final void exitAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 150);
    }

    /**
     * Shown after record permission is refused. OK opens the app's system settings when a
     * permanent denial was stored as -1, and otherwise asks again with kRequestCodeRecordAgain; No
     * does nothing.
     */
    public final void showPermissionDialog()
    {
        loadingDialog = (new android.app.AlertDialog.Builder(context))
                .setTitle(getString(R.string.allow_recorder_title))
                .setMessage(getString(R.string.allow_recorder))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        if(RecorderPreference.getDeniedNotAsk(context)==-1)
                        {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, kRequestCodeAppSettings);


                        }
                        else
                        {
                            PermissionUtils.checkRecordPermission(activity, kRequestCodeRecordAgain);

                        }

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {


                    }
                })


                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * The path is cleared on the main thread before deletion, so play, save and delete see no file
     * at once; the DocumentFile deletion runs on an io thread and only its result is logged.
     */
    public final void deleteCurrentFile() {
        String path = RecorderService.getFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        RecorderService.setFilePath("");

        Observable.fromCallable(() -> checkFileExists(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> logDeleteResult(path, value));
    }


    /**
     * Deletes the file: resolves the full path as a DocumentFile and returns true only when it
     * resolved and delete succeeded.
     */
    public final Boolean checkFileExists(String path) {
        DocumentFile file = DocumentFileCompat.fromFullPath(context, path, DocumentFileType.FILE, true, true);
        if (file != null && file.delete()) {
            return true;
        }
        return false;
    }

    /**
     * Always enables the button again, which ends the disabled state set in startRecordingFlow,
     * and picks the start or stop image.
     */
    public final void setRecordButtonState(boolean isRecording) {
        recordButton.setEnabled(true);
        int imageResId = R.drawable.btn_start_recorder;
        if (isRecording) {
            imageResId = R.drawable.btn_stop_recorder;

        }
        recordButton.setImageResource(imageResId);
    }

    /**
     * Runs on an io thread; false while recording or with no path, otherwise whether the file
     * exists.
     */
    public static Boolean isLastFileAvailable() {
        String filePath = RecorderService.getFilePath();
        if (!TextUtils.isEmpty(filePath) && !RecorderService.isRecording()) {
            return new File(filePath).exists();
        }
        return Boolean.FALSE;
    }

    /**
     * Play starts disabled and is enabled only if the background check finds the last file;
     * onFileCheckResult checks recording again, since a recording may have started meanwhile.
     */
    public final void checkLastFileSaved() {
        setPlayButtonEnabled(false);

        Observable.fromCallable(() -> isLastFileAvailable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onFileCheckResult(value));
    }

    public final void onFileCheckResult(Boolean exists) {
        if ((!exists) || (RecorderService.isRecording())) {
            return;
        }
        setPlayButtonEnabled(true);

    }

    /**
     * Also forces the button visible, which ends a blink phase that left it invisible; disabled
     * means 50% alpha.
     */
    public final void setPauseButtonEnabled(boolean enabled) {
        pauseButton.setEnabled(enabled);
        pauseButton.setAlpha(enabled ? 1.0f : 0.5f);
        ViewVisibility.visibleOrInvisible(pauseButton, true);
    }

    public final void setPlayButtonEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        playButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Opens the player only if the file exists. onResume clears the playlist's current path again.
     */
    public final void openFilePlayer() {
        String path = RecorderService.getFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (new File(path).exists()) {
            PlaylistManager.setCurrentPath(path);
            Intent intent = new Intent(context, FilePlayActivity.class);
            intent.putExtra("extra_string_file_path", path);
            startActivity(intent);
        }
    }

    /**
     * Builds the dialog and shows it unless the activity is finishing; it is stored in
     * loadingDialog and returned in both cases.
     */
    public final AlertDialog createWarningDialog(String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        if (!isDestroyedOrFinishing()) {
            dialog.show();
        }
        loadingDialog = dialog;
        return dialog;
    }

    /**
     * Called through startLoadingAds after Mobile Ads initialization. Loads the list interstitial,
     * then either a template native ad with side padding or a native banner into adsContainer,
     * then the exit ad; an exception stops the remaining loads.
     */
    private void loadAds() {
        if (AdUtils.isAdsEnabled(this)) {
            try {
                loadRewardAd(getString(R.string.inter_open_list_0));
                if (AdUtils.isTemplateEnabled(this)) {
                    int padding = (int) getResources().getDimension(R.dimen._8sdp);
                    findViewById(R.id.view_bottom_main).setPadding(padding, 0, padding, 0);
                    loadNativeAdIntoGroup(adsContainer, getString(R.string.templates_record));
                } else {
                    loadNativeAd(getString(R.string.native_banner_record_0), R.layout.layout_ads_player, adsContainer);
                }
                loadExitNativeAd(getString(R.string.banner_exit_dialog));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Static entry point through which AdInitRunnable reaches the private loadAds.
     */
    public static void startLoadingAds(MainActivity activity) {
        activity.loadAds();
    }

    /**
     * Loads only when no exit ad is held. A load failure clears the field so a later call can
     * try again.
     */
    public final void loadExitNativeAd(String adId) {
        if (AdConfig.useTestAds) {
            adId = getString(R.string.native_test_id);
        }
        if (AdUtils.isAdsEnabled(this) && this.exitNativeAd == null) {
            final String finalAdId = adId;
            // Requests a single native ad; a loaded ad goes to handleExitNativeAdLoaded.
            new AdLoader.Builder(this, finalAdId).forNativeAd(nativeAd -> handleExitNativeAdLoaded(nativeAd)).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    exitNativeAd = null;
                }
            }).build().loadAds(new AdRequest.Builder().build(), 1);
        }
    }

    public final void handleExitNativeAdLoaded(NativeAd nativeAd) {
        // An ad that arrives after ads were turned off, or after the activity began finishing, is
        // released with destroy() and not kept.
        if (!AdUtils.isAdsEnabled(this) || isDestroyedOrFinishing()) {
            this.exitNativeAd = null;
            nativeAd.destroy();
            return;
        }
        this.exitNativeAd = nativeAd;
    }

    /**
     * Loads only when ads are enabled, the limiter allows a show and no interstitial is held; with
     * AdConfig.useTestAds set, a test id replaces the given id.
     */
    public final void loadRewardAd(String adId) {
        if (AdUtils.isAdsEnabled(this) && RewardAdLimiter.canShow(getActivityContext())) {
            if (this.rewardAd == null) {
                if (AdConfig.useTestAds) {
                    adId = this.context.getString(R.string.reward_test_id);
                }
                AdUtils.loadInterstitialAd(getActivityContext(), adId, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        rewardAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        onRewardLoaded(ad);
                    }

                    // Stores the loaded ad for fileListClickListener to show.
                    public void onRewardLoaded(InterstitialAd loadedAd) {
                        super.onAdLoaded(loadedAd);
                        rewardAd = loadedAd;
                    }
                }, new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        super.onAdFailedToShowFullScreenContent(error);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    // Records the time in RewardAdLimiter when the ad is shown.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        RewardAdLimiter.saveShowTime(getActivityContext(), System.currentTimeMillis());
                    }
                });
            }
        }
    }

}
