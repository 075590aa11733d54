/*
 * Runs the app's cloud upload paths under Robolectric and checks what lands on disk and in the
 * status store. Each test links an account, sets the shadowed network type and writes recordings
 * into the folder the recorder saves to. It then starts uploads through the recorder,
 * CloudUtils.uploadFile, a connectivity broadcast, the cloud settings screen or the file list's
 * menu. It idles the main looper until FileCloudRepository reports a status string for the path,
 * then compares the account's local folder or the failed-upload list.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;

import vr.audio.voicerecorder.ListFileActivity;
import vr.audio.voicerecorder.MainActivity;
import vr.audio.voicerecorder.MainLooper;
import vr.audio.voicerecorder.R;
import vr.audio.voicerecorder.RecordingRig;
import vr.audio.voicerecorder.cloud.CloudSettingActivity;
import vr.audio.voicerecorder.cloud.CloudUtils;

/**
 * Uploads to the Drive stand-in as the app starts them (after a recording, from the list, retries)
 * and the rules they rest on; Dropbox where the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {
    /**
     * Used both to link the account and to build the drive folder path, so the two stay in step.
     */
    private static final String ACCOUNT = "me@gmail.com";

    /**
     * Robolectric's application for the running test; every test gets a new one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Folder the recorder preference is pointed at, so recorded, listed and uploaded files all
     * come from here.
     */
    private File recordings;

    /**
     * Folder under the app's files, named after ACCOUNT, where a file uploaded to Drive is
     * expected to appear.
     */
    private File drive;

    @Before
    public void setUp() {
        recordings = new File(app.getFilesDir(), "rec");
        recordings.mkdirs();
        // Without this the recorder and the list would use their own default folder, not the one
        // the tests write into.
        RecorderPreference.setChangSavePath(app, recordings.getPath());
        // Not created here: autoUploadWaitsForItsSettingsAndNetwork asserts its parent never
        // appears when nothing uploads, and the cut-off test creates it itself.
        drive = new File(app.getFilesDir(), "cloud-standin/drive/" + ACCOUNT + "/Voice Recorder");
    }

    private void linkDrive() {
        // Selects cloud type 1, makes ACCOUNT the active account and gives the Drive helper an
        // account of type com.google.
        CloudUtils.setCloudType(app, 1);
        CloudUtils.setActiveAccount(app, ACCOUNT);
        GoogleDriveHelper.getInstance(app).setAccount(new Account(ACCOUNT, "com.google"));
    }

    private File recording(String name) throws IOException {
        File file = new File(recordings, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Contents are the name repeated 300 times, so "a.wav" gives 1500 bytes that differ
            // from "b.wav", and a mixed-up upload fails the byte comparison.
            out.write(name.repeat(300).getBytes());
        }
        return file;
    }

    // type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or -1 for no network.
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network to null; any other value gives a connected
        // network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    private String status(File file) throws Exception {
        // Null when no upload was ever started for the path, which is what the no-upload test
        // relies on.
        return FileCloudRepository.getInstance(app).getStatus(file.getPath());
    }

    /**
     * Built for MainLooper.idleUntil; the checked exception from status is rethrown unchecked
     * because a BooleanSupplier cannot throw it.
     */
    private BooleanSupplier statusIs(File file, String expected) {
        return () -> {
            try {
                return expected.equals(status(file));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
    }

    // Each resume reads the failed-upload list on an io thread and retries what it holds: read at
    // once here, so no retry comes in the middle of a test.
    private static MainActivity startMain() {
        // Trampoline runs io work on the calling thread during setup, so the failed-upload read
        // and any retry finish inside setup().
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            return Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            // Reset in finally so io work later in the test runs on real io threads again, even if
            // setup throws.
            RxJavaPlugins.reset();
        }
    }

    // With the name dialog off, each recording is uploaded once the service has finished its file.
    @Test
    public void recordingSavedWithoutTheNameDialogIsUploadedToDriveWhenFinished() throws Exception {
        linkDrive();
        network(ConnectivityManager.TYPE_WIFI);
        RecorderPreference.setAskName(app, true);
        RecordingRig rig = new RecordingRig();
        rig.open();
        // Both formats go through the same stop-and-upload path; each pass checks the file that
        // pass just finished.
        for (int extension : new int[]{RecorderPreference.EXTENSION_MP3, RecorderPreference.EXTENSION_WAV}) {
            RecorderPreference.setExtension(app, extension);
            rig.startRecording();
            rig.stopRecording();
            // The service's path of the recording just stopped, which is the key the status is
            // stored under.
            File saved = new File(RecorderService.getFilePath());
            MainLooper.idleUntil(statusIs(saved, "CLOUD_UPLOAD_SUCCESS"));
            // Byte-for-byte equal to the local recording, so the upload copied the whole file.
            assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(new File(drive, saved.getName()).toPath()));
        }
        assertTrue(CloudUtils.getFailedUploads(app).isEmpty());
    }

    // Auto upload off, no cloud linked, OneDrive (no auto upload), Wi-Fi only on mobile data, no network at all: nothing starts.
    @Test
    public void autoUploadWaitsForItsSettingsAndNetwork() throws Exception {
        // Written before startMain so the file exists when any upload is attempted.
        File wav = recording("a.wav");
        MainActivity main = startMain();
        network(ConnectivityManager.TYPE_WIFI);
        // No cloud type has been set yet at this point.
        CloudUtils.uploadFile(main, wav.getPath());
        // Type 3, which the test's comment places as OneDrive.
        CloudUtils.setCloudType(app, 3);
        CloudUtils.uploadFile(main, wav.getPath());
        linkDrive();
        CloudUtils.setAutoUpload(app, false);
        // Drive is linked, but auto upload is off.
        CloudUtils.uploadFile(main, wav.getPath());
        CloudUtils.setAutoUpload(app, true);
        network(ConnectivityManager.TYPE_MOBILE);
        // Mobile data while Wi-Fi only is still in effect.
        CloudUtils.uploadFile(main, wav.getPath());
        CloudUtils.setWifiOnly(app, false);
        network(-1);
        // Wi-Fi only is off, but no network is available.
        CloudUtils.uploadFile(main, wav.getPath());
        // Runs anything the five calls posted, so a started upload would have left a status
        // behind.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(status(wav));
        // The parent is the account folder; it would exist after any Drive upload.
        assertFalse(drive.getParentFile().exists());
    }

    @Test
    public void uploadCutOffIsKeptAndRetriedOnWifi() throws Exception {
        linkDrive();
        network(ConnectivityManager.TYPE_WIFI);
        // Created up front so the upload finds its folder before the network drops.
        drive.mkdirs();
        File wav = recording("a.wav");
        MainActivity main = startMain();
        // The network drops after the folder is found, while the file is on its way.
        CloudUtils.uploadFile(main, wav.getPath());
        CountDownLatch folderFound = new CountDownLatch(1);
        CountDownLatch dropped = new CountDownLatch(1);
        // This task signals folderFound when it starts on the upload executor and then blocks
        // until dropped is counted down. The test cuts the network only after that signal.
        LocalCloudFolder.executor.execute(() -> {
            folderFound.countDown();
            try {
                dropped.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        folderFound.await();
        network(-1);
        shadowOf(Looper.getMainLooper()).idle();
        dropped.countDown();
        MainLooper.idleUntil(statusIs(wav, "CLOUD_UPLOAD_FAIL"));
        // The cut-off upload is kept as a failed entry under the file's path.
        assertEquals(wav.getPath(), CloudUtils.getFailedUploads(app).get(0).path);

        // Mobile data does not pass the Wi-Fi rule: no retry (a retry's read would run at once here). Wi-Fi does.
        network(ConnectivityManager.TYPE_MOBILE);
        // With io work run at once, any retry triggered by this broadcast would finish inside
        // sendBroadcast and idle, so the unchanged FAIL status below shows that no retry happened.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals("CLOUD_UPLOAD_FAIL", status(wav));
        network(ConnectivityManager.TYPE_WIFI);
        // Not wrapped in trampoline, so the retry runs on io threads and idleUntil waits for it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainLooper.idleUntil(statusIs(wav, "CLOUD_UPLOAD_SUCCESS"));
        assertTrue(CloudUtils.getFailedUploads(app).isEmpty());
        assertTrue(new File(drive, "a.wav").isFile());
    }

    // A retry that fails keeps the entry, unless the recording is gone or the entry is over a week old.
    @Test
    public void failedRetryDropsGoneAndWeekOldEntries() throws Exception {
        linkDrive();
        network(ConnectivityManager.TYPE_WIFI);
        // Never written, so its upload fails and it becomes the first failed entry.
        File gone = new File(recordings, "gone.wav");
        MainActivity main = startMain();
        CloudUtils.uploadFile(main, gone.getPath());
        MainLooper.idleUntil(statusIs(gone, "CLOUD_UPLOAD_FAIL"));
        File recent = recording("recent.wav");
        File old = recording("old.wav");
        // Recent is 60,000 ms (one minute) old. Old is 8 × 86,400,000 ms (eight days) old, past
        // the one-week limit.
        long now = System.currentTimeMillis();
        CloudUtils.upsertFailedUpload(app, new UploadItem(recent.getPath(), 1, now - 60000L));
        CloudUtils.upsertFailedUpload(app, new UploadItem(old.getPath(), 1, now - 8 * 86400000L));
        // Three entries: gone's own failure plus the two inserted.
        assertEquals(3, CloudUtils.getFailedUploads(app).size());

        // With no network every retry fails, so only the drop rules decide which entries are kept.
        network(-1);
        // Opening the cloud settings screen starts the retries.
        Robolectric.buildActivity(CloudSettingActivity.class).setup();
        MainLooper.idleUntil(statusIs(old, "CLOUD_UPLOAD_FAIL"));
        MainLooper.idleUntil(statusIs(recent, "CLOUD_UPLOAD_FAIL"));
        // Gone is dropped because its file is missing, and old because it is over a week old;
        // recent alone remains.
        MainLooper.idleUntil(() -> CloudUtils.getFailedUploads(app).size() == 1);
        assertEquals(recent.getPath(), CloudUtils.getFailedUploads(app).get(0).path);
    }

    @Test
    public void listUploadSendsEveryListedFileAndShowsItsStatus() throws Exception {
        linkDrive();
        File a = recording("a.wav");
        File b = recording("b.wav");
        ListFileActivity list = Robolectric.buildActivity(ListFileActivity.class).setup().get();
        // The list loads its files asynchronously; wait until both rows exist before clicking.
        MainLooper.idleUntil(() -> list.adapter.getItemCount() == 2);
        RecyclerView rows = list.findViewById(R.id.listview_file);
        // Only the first row is checked, yet both listed files are expected on Drive below.
        rows.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // The cloud button opens the menu whose upload item starts the uploads.
        list.findViewById(R.id.btn_cloud).performClick();
        list.findViewById(R.id.layout_menu_upload).performClick();
        MainLooper.idleUntil(statusIs(a, "CLOUD_UPLOAD_SUCCESS"));
        MainLooper.idleUntil(statusIs(b, "CLOUD_UPLOAD_SUCCESS"));
        assertTrue(new File(drive, "a.wav").isFile() && new File(drive, "b.wav").isFile());
        // Rows rebind after the statuses change, so the cloud icon is waited for rather than read
        // at once.
        MainLooper.idleUntil(() -> rows.getChildAt(0).findViewById(R.id.lav_cloud).getVisibility() == View.VISIBLE
                && rows.getChildAt(1).findViewById(R.id.lav_cloud).getVisibility() == View.VISIBLE);
    }

    // Dropbox has no button; a session the stand-in holds is linked by the list, auto-uploaded to and unlinked.
    @Test
    public void dropboxSessionIsLinkedUploadedToAndUnlinked() throws Exception {
        // A com.dropbox account in the shadow AccountManager is what the login below picks up.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@dropbox.com", "com.dropbox"));
        ActivityController<ListFileActivity> controller = Robolectric.buildActivity(ListFileActivity.class).setup();
        ListFileActivity list = controller.get();
        DropboxSession.forActivity(list).startLogin();
        // Pause and resume let the list take up the finished login, after which the cloud type
        // becomes 2.
        controller.pause().resume();
        MainLooper.idleUntil(() -> CloudUtils.getCloudType(app) == 2);
        assertEquals("me@dropbox.com", CloudUtils.getActiveAccount(app));

        network(ConnectivityManager.TYPE_WIFI);
        File wav = recording("a.wav");
        // Called with the list activity; Wi-Fi is set just before so the network rules pass.
        CloudUtils.uploadFile(list, wav.getPath());
        MainLooper.idleUntil(statusIs(wav, "CLOUD_UPLOAD_SUCCESS"));
        // Dropbox uploads land in a folder named after the Dropbox account, not in the Drive
        // folder.
        assertTrue(new File(app.getFilesDir(), "cloud-standin/dropbox/me@dropbox.com/a.wav").isFile());

        CloudSettingActivity setting = Robolectric.buildActivity(CloudSettingActivity.class).setup().get();
        setting.findViewById(R.id.ln_delete).performClick();
        // The delete row asks for confirmation; the positive button does the unlink.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DropboxSession.isLoggedIn());
        // Unlinking resets the cloud type to 0 as well as ending the session.
        assertEquals(0, CloudUtils.getCloudType(app));
    }
}
