/*
 * Robolectric tests of RecycleBinActivity and of opening it from ListFileActivity. setUp writes
 * two zero-filled trash_ recordings into the current save folder, so most tests open a bin of two.
 * It also makes every MediaPlayer source report a 60000 ms duration. Tests tap through
 * MainLooper.tap and wait with MainLooper.idleUntil until the adapter reaches the count they
 * expect. They find rows by the name the bin shows, which is the file name without its trash_
 * prefix. The last test holds the screen's executor to change the file system between steps of a
 * restore, then replays the folder grant through the screen's result helper.
 */
package vr.audio.voicerecorder.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.android.misoundrecorder.RecorderPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StorageVolumeBuilder;


import vr.audio.voicerecorder.ListFileActivity;
import vr.audio.voicerecorder.MainLooper;
import vr.audio.voicerecorder.R;

/** The recycle bin: open, play, check, restore, delete, and the grant that retries an action. */
@RunWith(RobolectricTestRunner.class)
public class BinRecycleTest {
    /**
     * The save folder, read from RecorderPreference at setup. All test files go here, so the
     * deletion checks look only at this folder.
     */
    private File dir;

    @Before
    public void setUp() throws IOException {
        // The save folder is one of the folders the bin scans.
        dir = new File(RecorderPreference.getChangSavePath(RuntimeEnvironment.getApplication()));
        dir.mkdirs();
        // Sizes matter. The first test expects the 1000-byte trash_tiny.mp3 to stay out of the
        // bin, while this 2000-byte file and the 1001-byte one below are listed.
        write("trash_memo.mp3", 2000);
        write("trash_talk.wav", 1001);
        // Every source reports 60000 ms, which the player shows as "00:00/01:00".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void openFromListShowsTrashRecordingsWithoutPrefix() throws IOException {
        // Of these extra files, only setUp's two are expected to show. kept.mp3 has no prefix,
        // trash_note.txt is not audio, and trash_tiny.mp3 is 1000 bytes.
        write("trash_tiny.mp3", 1000);
        write("kept.mp3", 2000);
        write("trash_note.txt", 2000);
        ListFileActivity list = Robolectric.buildActivity(ListFileActivity.class).setup().get();
        MainLooper.tap(list.findViewById(R.id.btn_trash));
        // The trash button only starts the bin. The test then builds the bin itself from the
        // intent it captured.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(RecycleBinActivity.class.getName(), next.getComponent().getClassName());
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class, next).setup().get();
        MainLooper.idleUntil(() -> bin.adapter.getItemCount() == 2);
        assertEquals(bin.getString(R.string.trash) + "[2]", bin.tvTitle.getText().toString());
        Set<String> shown = new HashSet<>();
        // Only laid-out children are read. With two entries both are on screen, and both names
        // must come back with the prefix removed.
        for (int i = 0; i < bin.recyclerView.getChildCount(); i++) {
            shown.add(((TextView) bin.recyclerView.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        assertEquals(Set.of("memo.mp3", "talk.wav"), shown);
    }

    /**
     * Tapping a row starts playback and shows the player with the name and the label
     * "<position>/2". Next and previous are then checked while the player is paused.
     */
    @Test
    public void playRowShowsPlayerAndKeepsPlaying() {
        RecycleBinActivity bin = openBin(2);
        MainLooper.tap(row(bin, "talk.wav"));
        assertTrue(bin.isPlaying());
        assertTrue(bin.mViewCtrlPlay.isShown());
        assertEquals("talk.wav", bin.tvNamePlaying.getText().toString());
        assertEquals(bin.adapter.findPositionByPath(new File(dir, "trash_talk.wav").getPath()) + "/2",
                bin.tvIndexPlay.getText().toString());
        assertEquals("00:00/01:00", bin.durationTime.getText().toString());
        MainLooper.tap(bin.findViewById(R.id.iv_control_play_pause));
        assertFalse(bin.isPlaying());
        int paused = bin.getCurrentPosition();
        MainLooper.tap(bin.findViewById(R.id.iv_control_next));
        // Next seeks 10000 ms forward and previous seeks back by the same amount. For example, a
        // pause at 0 gives 10000 and then 0 again.
        assertEquals(paused + 10000, bin.getCurrentPosition());
        MainLooper.tap(bin.findViewById(R.id.iv_control_pre));
        assertEquals(paused, bin.getCurrentPosition());
        MainLooper.tap(bin.findViewById(R.id.iv_control_play_pause));
        assertTrue(bin.isPlaying());
        MainLooper.tap(bin.findViewById(R.id.btn_close_ctrl_player));
        assertFalse(bin.isPlaying());
        assertFalse(bin.mViewCtrlPlay.isShown());
    }

    /**
     * Checking any row stops playback and swaps the player bar for the selection bar.
     */
    @Test
    public void checkingShowsCountAndStopsPlayback() {
        RecycleBinActivity bin = openBin(2);
        MainLooper.tap(row(bin, "memo.mp3"));
        assertTrue(bin.isPlaying());
        MainLooper.tap(row(bin, "talk.wav").findViewById(R.id.checkbox));
        assertFalse(bin.isPlaying());
        assertTrue(bin.mViewCtrlItem.isShown());
        assertFalse(bin.mViewCtrlPlay.isShown());
        assertEquals("1", bin.tvCountChecked.getText().toString());
        // While an item is checked, a row tap checks instead of playing.
        MainLooper.tap(row(bin, "memo.mp3"));
        assertFalse(bin.isPlaying());
        assertEquals("2", bin.tvCountChecked.getText().toString());
        MainLooper.tap(bin.findViewById(R.id.ctrl_close));
        // Closing the selection bar clears every check.
        assertEquals(0, bin.adapter.countCheckedItems());
    }

    @Test
    public void m4aDeletedFromTheListIsRestoredUnderItsName() throws IOException {
        write("voice.m4a", 2000);
        String restored = new File(dir, "voice.m4a").getPath();
        ActivityController<ListFileActivity> list = Robolectric.buildActivity(ListFileActivity.class).setup();
        // Waits until the list has loaded the new file before selecting.
        MainLooper.idleUntil(() -> list.get().adapter.indexOfPath(restored) >= 0);
        RecyclerView rows = list.get().findViewById(R.id.listview_file);
        MainLooper.tap(rows.getChildAt(0).findViewById(R.id.checkbox));
        MainLooper.tap(list.get().findViewById(R.id.ctrl_delete));
        MainLooper.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        MainLooper.idleUntil(() -> list.get().adapter.indexOfPath(restored) < 0);
        // Pausing and stopping the list lets the later restart and resume reload it after the
        // restore.
        list.pause().stop();
        // Three entries: setUp's two recordings plus the one just deleted.
        RecycleBinActivity bin = openBin(3);
        MainLooper.tap(row(bin, "voice.m4a").findViewById(R.id.checkbox));
        MainLooper.tap(bin.findViewById(R.id.ctrl_restore));
        MainLooper.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        MainLooper.idleUntil(() -> bin.adapter.getItemCount() == 2);
        assertTrue(new File(restored).exists());
        // The restore leaves no trash_voice.m4a behind in the save folder.
        assertFalse(new File(dir, "trash_voice.m4a").exists());
        bin.finish();
        list.restart().resume();
        MainLooper.idleUntil(() -> list.get().adapter.indexOfPath(restored) >= 0);
    }

    @Test
    public void deleteCheckedAndEmptyBin() throws IOException {
        write("trash_third.mp3", 3000);
        RecycleBinActivity bin = openBin(3);
        MainLooper.tap(bin.findViewById(R.id.ctrl_delete));
        // Nothing checked: the user is asked to choose a file.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null);
        MainLooper.tap(row(bin, "memo.mp3").findViewById(R.id.checkbox));
        MainLooper.tap(bin.findViewById(R.id.ctrl_delete));
        MainLooper.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        MainLooper.idleUntil(() -> bin.adapter.getItemCount() == 2);
        assertFalse(new File(dir, "trash_memo.mp3").exists());
        assertTrue(new File(dir, "trash_talk.wav").exists());
        MainLooper.tap(bin.findViewById(R.id.tv_delete_all));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The delete-all confirmation title ends with the number of entries, here " 2".
        assertTrue(((TextView) confirm.findViewById(R.id.dialog_multi_title)).getText().toString().endsWith(" 2"));
        MainLooper.tap(confirm.findViewById(R.id.tv_ok));
        MainLooper.idleUntil(() -> bin.adapter.getItemCount() == 0);
        assertEquals(bin.getString(R.string.trash) + "[0]", bin.tvTitle.getText().toString());
        // An empty save folder proves that all three trash_ files were removed, not only hidden.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void restoreRetriedAfterFolderGrant() throws Exception {
        RecycleBinActivity bin = openBin(2);
        // Not the storage manager: the app may write its files but needs a grant for the folder.
        shadowOf(bin.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                Process.myUid(), bin.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The primary volume at the external storage directory that the grant flow works with.
        shadowOf(bin.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        MainLooper.tap(row(bin, "talk.wav").findViewById(R.id.checkbox));
        // The file cannot be reached while the restore runs, and is back when the list reloads.
        CountDownLatch hold = new CountDownLatch(1);
        bin.executor.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        MainLooper.tap(bin.findViewById(R.id.ctrl_restore));
        MainLooper.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        File talk = new File(dir, "trash_talk.wav");
        // The file is moved out of the save folder, to its parent, while the restore is still
        // waiting.
        assertTrue(talk.renameTo(new File(dir.getParentFile(), "away")));
        hold.countDown();
        // Waits for a no-op queued after the restore. The test relies on this to mean that the
        // restore attempt has finished.
        CompletableFuture.runAsync(() -> { }, bin.executor).get();
        // The file is moved back, so the reload finds two entries and the rerun restore has a file
        // to move.
        assertTrue(new File(dir.getParentFile(), "away").renameTo(talk));
        idle();
        AlertDialog grant = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(bin.getString(R.string.grant_move), shadowOf(grant).getMessage().toString());
        MainLooper.idleUntil(() -> bin.adapter.getItemCount() == 2);
        // Accepting the grant dialog must start the system tree picker.
        MainLooper.tap(grant.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent picker = shadowOf(bin).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The system picker has no documents provider here: the grant arrives as the helper's callback.
        bin.resultHelper.getOnStorageAccessGranted().invoke(1414, DocumentFile.fromFile(dir));
        MainLooper.idleUntil(() -> new File(dir, "talk.wav").exists());
    }

    private RecycleBinActivity openBin(int count) {
        // Waits for the expected count, because the bin's list is not filled at setup.
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        MainLooper.idleUntil(() -> bin.adapter.getItemCount() == count);
        return bin;
    }

    /**
     * Returns the row's row_of_list_file view, which the tests tap to play or check. Throws if no
     * laid-out row shows that name.
     */
    private View row(RecycleBinActivity bin, String name) {
        for (int i = 0; i < bin.recyclerView.getChildCount(); i++) {
            View row = bin.recyclerView.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_file_name)).getText().toString())) {
                return row.findViewById(R.id.row_of_list_file);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Writes a file of the given size made of zero bytes, replacing any file with the same name.
     */
    private void write(String name, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
    }

    // The screen's buttons ignore a click within 500 ms of the last one.
    private static void idle() {
        // Runs the main-thread tasks already due, without moving the clock. This delivers results
        // the executor posted, such as the grant dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
