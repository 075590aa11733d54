/*
 * Robolectric tests drive MainActivity and RecorderService through a RecordingRig that opens the
 * screen, feeds a simulated microphone and waits on background work, then check the written files,
 * dialogs, toasts and notifications. Preferences are written before rig.open(), so the screen and
 * the recording start with them. Recording state is read through RecorderService's static
 * accessors such as getFilePath, isPaused and isRecordingNotPaused. Two helpers read the audio
 * back: mp3Seconds walks MP3 frame headers, and assertWav checks the canonical 44-byte WAV header
 * against the samples the mic was made to speak.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.AudioFormat;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.TimeCounterUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import unnamed.RecordingProgressEvent;

import vr.audio.voicerecorder.faq.FAQActivity;

/** The jobs of the main screen, recorded from a fed microphone through MainActivity and RecorderService. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own rig and
     * microphone.
     */
    private final RecordingRig rig = new RecordingRig();

    @Test
    public void recordsMonoMp3AsSetWithTheRecordingNotification() throws Exception {
        // The test expects quality "0" to yield the 160 kbit/s bitrate checked in the frame header
        // below.
        PreferenceManager.getDefaultSharedPreferences(rig.app).edit().putString(SoundRecorderPreferenceActivity.QUALITY, "0").apply();
        RecorderPreference.setKeepScreenOn(rig.app, true);
        MainActivity activity = rig.open();
        // The keep-screen preference is written before open, so the window flag must already be
        // set once the activity is up.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        rig.startRecording();
        String path = RecorderService.getFilePath();
        // The file name is four digits followed by five underscore-separated two-digit groups and
        // the .mp3 extension.
        assertTrue(path, new File(path).getName().matches("\\d{4}(_\\d\\d){5}\\.mp3"));
        Notification shown = rig.app.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
        assertEquals("ForegroundService", shown.getChannelId());
        assertEquals(rig.app.getString(R.string.record_notification_text), shown.extras.getString(Notification.EXTRA_TEXT));
        // The service must post its notification in the foreground under exactly this id.
        assertEquals(623432388, shadowOf(rig.service.get()).getLastForegroundNotificationId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, rig.service.get().getForegroundServiceType());
        rig.mic.say(1);
        rig.stopRecording();
        byte[] mp3 = Files.readAllBytes(new File(path).toPath());
        // In an MPEG audio header the top two bits of byte 3 are the channel mode, and 3 means
        // single channel.
        assertEquals("mono", 3, (mp3[3] >> 6) & 3);
        // The top four bits of byte 2 are the bitrate index, and index 10 in MPEG-1 Layer III is
        // 160 kbit/s.
        assertEquals("160 kbit/s", 10, (mp3[2] >> 4) & 15);
        // spoken() divided by the sample rate is the spoken length in seconds, and the frame count
        // must match it within 0.1 s.
        assertEquals(rig.mic.spoken() / (double) rig.mic.rate, mp3Seconds(mp3), 0.1);
    }

    @Test
    public void stereoMp3KeepsItsLength() throws Exception {
        RecorderPreference.setChanelConfig(rig.app, AudioFormat.CHANNEL_IN_STEREO);
        RecorderPreference.setSampleRate(rig.app, 48000);
        // The mic is set to the same channel count and rate as the preferences, so what it feeds
        // matches what the recorder asks for.
        rig.mic.channels = 2;
        rig.mic.rate = 48000;
        rig.open();
        rig.startRecording();
        String path = RecorderService.getFilePath();
        rig.mic.say(1);
        rig.stopRecording();
        byte[] mp3 = Files.readAllBytes(new File(path).toPath());
        // Any mode other than 3 (stereo, joint stereo or dual channel) counts as two channels
        // here.
        assertTrue("stereo", ((mp3[3] >> 6) & 3) != 3);
        // spoken() counts samples across both channels, so it is halved before dividing by the
        // rate; for example 96000 samples at 48000 Hz give 1 s.
        assertEquals(rig.mic.spoken() / 2.0 / rig.mic.rate, mp3Seconds(mp3), 0.1);
    }

    @Test
    public void wavWithTheNameKeptEndsAsPlayableWav() throws Exception {
        RecorderPreference.setExtension(rig.app, RecorderPreference.EXTENSION_WAV);
        rig.open();
        rig.startRecording();
        // A WAV recording writes to a .temp file until it is stopped and named.
        assertTrue(RecorderService.getFilePath().endsWith(".temp"));
        rig.mic.say(0.5);
        rig.stopRecording();
        // Stopping a WAV recording opens the save dialog with a proposed name, which gets the .wav
        // extension when saved.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = ((EditText) dialog.findViewById(R.id.edt_file_name)).getText() + ".wav";
        // The dialog's text must end with ": " followed by the final file name.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().endsWith(": " + name));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(name));
        // Only the saved file remains in the folder, so the .temp file must have been turned into
        // it rather than copied.
        String[] files = rig.folder().list();
        assertEquals(1, files.length);
        assertEquals(name, files[0]);
        assertWav(new File(rig.folder(), name), 1, rig.mic.spoken());
    }

    @Test
    public void renameRefusesBlankWarnsOfTakenAndRenames() throws Exception {
        RecorderPreference.setExtension(rig.app, RecorderPreference.EXTENSION_WAV);
        rig.open();
        rig.startRecording();
        rig.stopRecording();
        // The clashing file is made after stopping so it already exists when the dialog checks the
        // name.
        new FileOutputStream(new File(rig.folder(), "taken.wav")).close();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_file_name);
        // A name of spaces only is refused with a toast, and the dialog stays open for another
        // try.
        name.setText("   ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(rig.app.getString(R.string.can_not_rename), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        name.setText("taken");
        dialog.findViewById(R.id.btn_ok).performClick();
        // A name already in the folder raises a warning alert on top, and the save dialog still
        // stays open.
        assertEquals(rig.app.getString(R.string.title_warning_file_exist), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertTrue(dialog.isShowing());
        name.setText("meeting");
        dialog.findViewById(R.id.btn_ok).performClick();
        File renamed = new File(rig.folder(), "meeting.wav");
        // The test waits until the service's path reports the renamed file instead of checking
        // right after the click.
        rig.await("renamed", () -> renamed.getPath().equals(RecorderService.getFilePath()));
        assertEquals(Set.of("meeting.wav", "taken.wav"), Set.of(rig.folder().list()));
        assertWav(renamed, 1, rig.mic.spoken());
    }

    @Test
    public void tickedBoxSavesWithoutAskingTheName() throws Exception {
        rig.open();
        rig.startRecording();
        rig.stopRecording();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticking the box and cancelling stores the choice, so the second stop saves directly with
        // a toast naming the path.
        dialog.findViewById(R.id.btn_toggle_ask).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        rig.startRecording();
        String path = RecorderService.getFilePath();
        rig.stopRecording();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(path + " " + rig.app.getString(R.string.file_was_saved)));
        // The latest dialog is still the first one, which proves the second stop opened no new
        // save dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pauseLeavesOutWhatIsSaidMeanwhileAndHoldsTheTimer() throws Exception {
        RecorderPreference.setExtension(rig.app, RecorderPreference.EXTENSION_WAV);
        rig.open();
        rig.startRecording();
        rig.mic.say(0.5);
        rig.click(R.id.layout_pause_record);
        assertTrue(RecorderService.isPaused());
        // The test treats TimeCounterUtils.isNeedRun as true while the timer is held.
        rig.await("timer held", () -> TimeCounterUtils.isNeedRun);
        // Half a second spoken while paused must not reach the file.
        rig.mic.speak(rig.mic.rate / 2);
        rig.click(R.id.btn_pause_record);
        assertFalse(RecorderService.isPaused());
        rig.mic.say(0.5);
        rig.await("timer going", () -> !TimeCounterUtils.isNeedRun);
        // The saved WAV keeps the .temp path with only the extension swapped.
        String path = RecorderService.getFilePath().replace(".temp", ".wav");
        rig.stopRecording();
        // Subtracting the 44-byte header leaves the audio data.
        long data = new File(path).length() - 44;
        // Two bytes per 16-bit mono sample for everything spoken except the paused half second;
        // for example 1.5 s spoken at rate r gives 2 * (1.5r - 0.5r) = 2r bytes.
        long unpaused = 2 * (rig.mic.spoken() - rig.mic.rate / 2);
        // The upper bound allows up to one mic buffer of CAPACITY samples, 2 * CAPACITY bytes,
        // beyond the unpaused audio.
        assertTrue(data + " of " + unpaused, data >= unpaused && data <= unpaused + 2 * RecordingRig.Mic.CAPACITY);
    }

    @Test
    public void manyQuickPausesAndResumesKeepTheRecordingGoing() throws Exception {
        rig.open();
        rig.startRecording();
        String path = RecorderService.getFilePath();
        // Two hundred pause and resume pairs a millisecond or two apart must each leave the
        // recording running and unpaused.
        for (int i = 0; i < 200; i++) {
            rig.click(R.id.btn_pause_record);
            Thread.sleep(1);
            rig.click(R.id.btn_pause_record);
            Thread.sleep(2);
            assertTrue("ended at resume " + i, RecorderService.isRecordingNotPaused());
        }
        rig.mic.say(0.1);
        rig.stopRecording();
        // After the burst the recording still produces a non-empty file.
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void callPausesAndResumesOnlyWhenTheSettingsRowIsOn() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Turning on the pause-during-call row asks for READ_PHONE_STATE before it can listen to
        // calls.
        MainLooper.tap(settings.findViewById(R.id.ln_pause_during));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = rig.open();
        rig.startRecording();
        // The call state is set on the service's TelephonyManager, since the service is what
        // reacts to calls.
        TelephonyManager phone = (TelephonyManager) rig.service.get().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // rig.idle() lets the call-state callback run before the checks.
        rig.idle();
        assertTrue(RecorderService.isPaused());
        // While a call pauses the recording, the pause button is disabled so the user cannot
        // resume mid-call.
        assertFalse(activity.pauseButton.isEnabled());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        rig.idle();
        assertTrue(RecorderService.isRecordingNotPaused());
        assertTrue(activity.pauseButton.isEnabled());
        // Tapping the row again turns the option off, after which a call leaves the recording
        // running.
        MainLooper.tap(settings.findViewById(R.id.ln_pause_during));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        rig.idle();
        assertFalse(RecorderService.isPaused());
        rig.stopRecording();
    }

    @Test
    public void timerAndSizeCountWhileRecording() throws Exception {
        RecorderPreference.setExtension(rig.app, RecorderPreference.EXTENSION_WAV);
        MainActivity activity = rig.open();
        rig.startRecording();
        rig.mic.say(0.5);
        // The elapsed time shows as mm:ss, so "00:01" means at least a second has been counted.
        rig.await("a second", () -> activity.elapseTimeText.getText().toString().equals("00:01"));
        assertFalse(activity.fileSizeText.getText().toString().equals("0 Kb"));
        rig.stopRecording();
    }

    @Test
    public void levelShowsOnTheMicsOrTheChosenVisualizer() throws Exception {
        MainActivity activity = rig.open();
        rig.startRecording();
        // Each poll feeds another 0.1 s of sound, so the level keeps arriving until the mic
        // animation passes half progress.
        rig.await("level", () -> {
            try {
                rig.mic.say(0.1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return activity.micLeftAnimation.getProgress() > 0.5f;
        });
        rig.stopRecording();
        // false selects the visualizer view, and pause().resume() makes the screen apply it.
        RecorderPreference.setTypeInterface(rig.app, false);
        rig.screen.pause().resume();
        assertEquals(View.VISIBLE, activity.visualizerContainer.getVisibility());
        assertEquals(View.GONE, activity.micLeftAnimation.getVisibility());
    }

    @Test
    public void deleteRemovesTheRecordingJustMade() throws Exception {
        MainActivity activity = rig.open();
        rig.startRecording();
        File file = new File(RecorderService.getFilePath());
        rig.stopRecording();
        // The save dialog's delete button opens a confirmation that names the full path of the
        // file.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals(file.getPath(), ((TextView) delete.findViewById(R.id.name_file)).getText().toString());
        delete.findViewById(R.id.btn_ok).performClick();
        rig.await("deleted", () -> !file.exists());
        // After deleting, the timer resets and play is disabled since no recording is left.
        assertEquals("00:00", activity.elapseTimeText.getText().toString());
        assertFalse(activity.playButton.isEnabled());
    }

    @Test
    public void playOpensTheLastRecording() throws Exception {
        MainActivity activity = rig.open();
        rig.startRecording();
        String path = RecorderService.getFilePath();
        rig.stopRecording();
        // Cancelling the save dialog keeps the file, so play has a recording to open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        rig.click(R.id.btn_play_current_record);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePlayActivity.class.getName(), play.getComponent().getClassName());
        // FilePlayActivity receives the path of the last recording under the
        // extra_string_file_path key.
        assertEquals(path, play.getStringExtra("extra_string_file_path"));
    }

    @Test
    public void tabsOpenTheListAndTheSettings() {
        MainActivity activity = rig.open();
        rig.click(R.id.tab_file_list);
        assertEquals(ListFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        rig.click(R.id.tab_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lowSpaceStopsAWavRecordingWithAToast() throws Exception {
        RecorderPreference.setExtension(rig.app, RecorderPreference.EXTENSION_WAV);
        // Robolectric's StatFs for "/" is given only 100 blocks, all of them free and available,
        // leaving almost no space.
        ShadowStatFs.registerStats("/", 100, 100, 100);
        rig.open();
        rig.startRecording();
        // The test reads rig.service becoming null as the service having stopped.
        rig.await("service stopped", () -> rig.service == null);
        rig.await("toast", () -> rig.app.getString(R.string.notification_full_memory).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void quickProgressKeepsTheFreeSpaceShown() throws Exception {
        MainActivity activity = rig.open();
        for (int i = 0; i < 100; i++) {
            // A burst of 100 progress events must not leave the free-space text hidden or the free
            // space marked as not computable.
            EventBus.getDefault().post(new RecordingProgressEvent("00:01", "1.0 KB"));
        }
        // The main looper is idled until an empty task submitted to the activity's executor has
        // run.
        Future<?> measured = activity.executor.submit(() -> { });
        MainLooper.idleUntil(measured::isDone);
        assertEquals(View.VISIBLE, activity.remainSpaceText.getVisibility());
        assertFalse(RecorderService.isCantCalFreeSpace);
    }

    @Test
    public void recordingThatCannotOpenItsFileStopsTheService() throws Exception {
        // A plain file stands where a folder is expected, so no file can be created beneath it.
        File plain = new File(rig.app.getFilesDir(), "plain");
        new FileOutputStream(plain).close();
        rig.open();
        // The service is started directly with a path under that plain file.
        RecorderService.startRecording(rig.app, plain.getPath() + "/a.mp3", AudioFormat.CHANNEL_IN_MONO, 44100, 128, 2);
        rig.idle();
        rig.await("service stopped", () -> rig.service == null);
        // When the file cannot be opened, the service stops and its wake lock is released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void unusableFolderOffersThePickerOrTheAppFolder() throws Exception {
        File plain = new File(rig.app.getFilesDir(), "plain");
        new FileOutputStream(plain).close();
        // The saved folder lies under a plain file, so it can never be created.
        RecorderPreference.setChangSavePath(rig.app, plain.getPath() + "/missing");
        // A primary volume is registered so the location dialog has phone storage to list.
        shadowOf(rig.app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        MainActivity activity = rig.open();
        rig.click(R.id.btn_record_start);
        rig.await("location dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_new).performClick();
        // Choosing a new location launches the system document-tree picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivity().getAction());
        // Samples are queued ahead so the mic is heard as soon as the next recording starts.
        rig.mic.speak(1024);
        rig.click(R.id.btn_record_start);
        rig.await("location dialog again", () -> ShadowDialog.getLatestDialog().isShowing());
        // Choosing app storage records into the app's external files directory.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_app_storage).performClick();
        rig.await("recording", () -> rig.mic.heard());
        assertTrue(RecorderService.getFilePath().startsWith(rig.app.getExternalFilesDir("").getPath()));
        rig.stopRecording();
    }

    @Test
    public void deniedMicrophoneShowsThePermissionDialog() {
        shadowOf(rig.app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = rig.open();
        rig.click(R.id.btn_record_start);
        // With the microphone denied, pressing record requests RECORD_AUDIO with request code
        // 2423.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2423, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Discards any activity started so far, so the next read sees only what the dialog's
        // button starts.
        shadowOf(activity).getNextStartedActivity();
        // The denial is delivered by hand, as the system would after the user refuses.
        activity.onRequestPermissionsResult(2423, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(rig.app.getString(R.string.allow_recorder), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button of the explanation dialog opens the app's system details page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(rig.service);
    }

    @Test
    public void busyMicrophoneShowsTheConflictAndDropsTheFile() throws Exception {
        // A busy mic makes the recorder report a conflict with another recorder.
        rig.mic.busy = true;
        MainActivity activity = rig.open();
        rig.click(R.id.btn_record_start);
        rig.await("conflict", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(rig.app.getString(R.string.noti_conflict_recorder), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        rig.await("service stopped", () -> rig.service == null);
        // The file created for the failed recording is removed from the folder.
        rig.await("file dropped", () -> rig.folder().list().length == 0);
        assertFalse(RecorderService.isRecording());
        assertTrue(activity.recordButton.isEnabled());
    }

    @Test
    public void backExitsAfterADelayOrOnTheThirdShowsTheRateDialog() {
        // Each of the first two opens finishes after a short delay of at most 150 ms, without any
        // dialog.
        for (int i = 0; i < 2; i++) {
            MainActivity activity = rig.open();
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            assertNull(ShadowDialog.getLatestDialog());
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            assertTrue(activity.isFinishing());
        }
        MainActivity third = rig.open();
        third.onBackPressed();
        // On the third open, back shows the rate dialog instead, and the activity is still open a
        // second later.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(third.isFinishing());
        assertEquals(rig.app.getString(R.string.record_rate_message), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Leaving and returning to the screen while the rate dialog is up finishes the activity.
        rig.screen.pause().resume();
        assertTrue(third.isFinishing());
    }

    @Test
    public void batteryWarningLeadsToTheFaq() {
        // With the battery flag set, a warning dialog shows shortly after the screen opens.
        RecorderPreference.setIgnoreBattery(rig.app, true);
        MainActivity activity = rig.open();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FAQActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Accepting the warning opens the FAQ and clears the flag.
        assertFalse(RecorderPreference.getIgnoreBattery(rig.app));
    }

    /** Seconds of audio in an MPEG-1 Layer III stream, counted frame by frame. */
    private static double mp3Seconds(byte[] mp3) {
        // MPEG-1 Layer III bitrates in kbit/s, indexed by the header's four bitrate bits.
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        // Sample rates indexed by the two rate bits of header byte 2.
        int[] rates = {44100, 48000, 32000};
        int frames = 0;
        int rate = 0;
        // Walks frame to frame, counting each header as long as four bytes remain.
        for (int at = 0; at + 4 <= mp3.length; frames++) {
            // The first 11 bits of every frame must be ones: 0xFF shifted left by 4 gives 0xFF0,
            // and the top three bits of the next byte add 0xE.
            assertEquals("frame sync at " + at, 0xFFE, ((mp3[at] & 0xFF) << 4) | ((mp3[at + 1] & 0xE0) >> 4));
            // The rate kept from the last frame is the one used for the duration.
            rate = rates[(mp3[at + 2] >> 2) & 3];
            // Frame length in bytes is 144000 times kbit/s over the rate, plus the padding bit;
            // 160 kbit/s at 44100 Hz gives 522, or 523 when padded.
            at += 144000 * kbps[(mp3[at + 2] >> 4) & 15] / rate + ((mp3[at + 2] >> 1) & 1);
        }
        // Every Layer III frame holds 1152 samples per channel.
        return frames * 1152.0 / rate;
    }

    private void assertWav(File file, int channels, long samples) throws Exception {
        // WAV header fields are little-endian.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(wav.array(), 8, 4, "US-ASCII"));
        // Offset 22 holds the channel count and offset 24 the sample rate.
        assertEquals(channels, wav.getShort(22));
        assertEquals(rig.mic.rate, wav.getInt(24));
        // Offset 40 holds the data size, at two bytes per 16-bit sample.
        assertEquals(samples * 2, wav.getInt(40));
        // The file is the 44-byte header plus the data and nothing more.
        assertEquals(44 + samples * 2, file.length());
    }
}
