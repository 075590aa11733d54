/*
 * Robolectric tests that drive the recordings screen (ListFileActivity) and the player screen it
 * opens, over real files written into a folder under the app's files dir that setUp makes the save
 * path. Each test writes its files with file(), opens the screen with open(), acts on rows and
 * buttons found by view id, then checks the rows, the static PlaylistManager and AudioPlayer
 * state, toasts, dialogs and started intents. A media info provider installed in setUp gives every
 * source a 60-second length and records the last source prepared in lastPlayed, which played()
 * compares against. Helpers read rows only through the RecyclerView's attached children, so a test
 * must keep all its rows on screen.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.UtilsFun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import unnamed.AudioFileInfo;
import unnamed.AudioPlayer;
import unnamed.PlaylistManager;
import unnamed.WavHeaderWriter;

import vr.audio.voicerecorder.cloud.CloudActivity;
import vr.audio.voicerecorder.cloud.CloudUtils;
import vr.audio.voicerecorder.cloud.data.FileCloud;
import vr.audio.voicerecorder.ringdroid.RingtoneEditActivity;
import vr.audio.voicerecorder.trash.RecycleBinActivity;

/** The jobs of the recordings list, run through ListFileActivity over files in a temp save folder. */
@RunWith(RobolectricTestRunner.class)
public class ListFileActivityTest {
    /**
     * Robolectric's application, used for preferences, strings, system services and the files and
     * cache dirs.
     */
    private Application app;
    /**
     * Save folder the screen lists. Each test writes its recordings here, and delete, rename and
     * move are checked against it.
     */
    private File folder;
    /**
     * Source last handed to a shadow MediaPlayer, written by the provider set in setUp. Tests null
     * it to tell whether anything new was prepared.
     */
    private DataSource lastPlayed;
    /**
     * Controller of the screen last built by open(), kept so a test can pause and resume that
     * screen.
     */
    private ActivityController<ListFileActivity> controller;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the folder and preferences below
        // start clean every time.
        app = RuntimeEnvironment.getApplication();
        folder = new File(app.getFilesDir(), "rec");
        folder.mkdirs();
        // Point the app's save path at the test folder so the list reads only files these tests
        // create.
        RecorderPreference.setChangSavePath(app, folder.getPath());
        // Name order, so rows and the queue have a known order.
        RecorderPreference.setSortType(app, 2);
        // Ascending plus name order gives a.mp3, b.mp3, c.mp3 top to bottom, which the index and
        // name assertions rely on.
        RecorderPreference.setSortAscending(app, true);
        // Every MediaPlayer source gets a 60000 ms length and no preparation delay. Tests that
        // idle 46 or 61 seconds depend on this length to reach the end of a track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Recorded before the info is returned, so lastPlayed names the newest source even
            // when playback later stops.
            lastPlayed = source;
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    /**
     * Writes size zero bytes to a new or truncated file. Only the byte count matters to the list:
     * a 1000-byte file is left out while 2000 bytes and up are listed.
     */
    private static File file(File folder, String name, int size) throws IOException {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private File file(String name, int size) throws IOException {
        return file(folder, name, size);
    }

    /**
     * True only if the newest prepared source is this file's path and the player is running. A
     * file that was set up but then paused or stopped does not count.
     */
    private boolean played(File file) {
        return DataSource.toDataSource(file.getPath()).equals(lastPlayed) && AudioPlayer.isPlaying();
    }

    private ListFileActivity open() throws InterruptedException {
        // setup() runs create, start, resume and visible, so the list is built and the screen laid
        // out before the rows are read.
        controller = Robolectric.buildActivity(ListFileActivity.class).setup();
        ListFileActivity a = controller.get();
        // The rows load off the main thread. The condition requires the shown rows to match the
        // cached file list and that list to be non-empty, so a test must write at least one
        // listable file before calling this.
        MainLooper.idleUntil(() -> names(a).size() == a.fileManager.cachedAudio.size() && !a.fileManager.cachedAudio.isEmpty());
        return a;
    }

    /** The names the rows show, top to bottom. */
    private static List<String> names(Activity a) {
        // Only attached children are read, so rows scrolled off screen are missing from the
        // result.
        RecyclerView list = a.findViewById(R.id.listview_file);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }

    private static View row(Activity a, String name) {
        RecyclerView list = a.findViewById(R.id.listview_file);
        // The name must be on a shown row: indexOf gives -1 otherwise, getChildAt(-1) returns null
        // and the findViewById call fails.
        return list.getChildAt(names(a).indexOf(name)).findViewById(R.id.row_of_list_file);
    }

    private static void click(Activity a, int id) {
        MainLooper.tap(a.findViewById(id));
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks each named row's checkbox in the given order, going through the same click handling a
     * user's tap would.
     */
    private static void select(Activity a, String... names) {
        for (String name : names) {
            row(a, name).findViewById(R.id.checkbox).performClick();
        }
    }

    private static Dialog latestDialog() {
        // The newest dialog any screen showed, whether it is an AlertDialog or a custom Dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsTheRecordingsOfTheFolders() throws Exception {
        // Of these files, the test expects only a, b and c listed: tiny.mp3 is 1000 bytes,
        // trash_d.mp3 carries the bin prefix, e.txt is not audio, and recording.mp3 is the file
        // being recorded.
        File a = file("a.mp3", 3000);
        file("b.wav", 2000);
        file("c.m4a", 4000);
        file("tiny.mp3", 1000);
        file("trash_d.mp3", 3000);
        file("e.txt", 3000);
        // Marks recording.mp3 as the recording in progress before the screen opens, so the list
        // sees it at load time.
        RecorderService.RECORD_STATE = RecorderService.STATE_RECORDING;
        RecorderService.setFilePath(file("recording.mp3", 3000).getPath());
        // Only a.mp3 gets a length: 65000 ms is 65 s, which is shown as 01:05. b.wav has none, so
        // its duration text stays empty.
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ListFileActivity activity;
        try {
            activity = open();
        } finally {
            // RECORD_STATE and the path are static. Resetting them in finally keeps a failed open
            // from leaving other tests in a recording state.
            RecorderService.RECORD_STATE = 0;
            RecorderService.setFilePath(null);
        }
        // Three files pass the filters, so the counter reads [3].
        assertEquals("[3]", activity.totalFiles.getText().toString());
        assertEquals(List.of("a.mp3", "b.wav", "c.m4a"), names(activity));
        // Each row reads its duration on its own; a file whose length cannot be read shows none.
        MainLooper.idleUntil(() -> "01:05".equals(((TextView) row(activity, "a.mp3").findViewById(R.id.iv_duration)).getText().toString())
                && "".equals(((TextView) row(activity, "b.wav").findViewById(R.id.iv_duration)).getText().toString()));
        assertEquals("", ((TextView) row(activity, "b.wav").findViewById(R.id.iv_duration)).getText().toString());
        // 3000 / 1024 = 2.93, shown with one decimal as 2.9 KB.
        assertEquals("2.9 KB", ((TextView) row(activity, "a.mp3").findViewById(R.id.tv_total_time)).getText().toString());
    }

    @Test
    public void rowShowsTheUploadStatus() throws Exception {
        File a = file("a.mp3", 2000);
        ListFileActivity activity = open();
        View cloud = row(activity, "a.mp3").findViewById(R.id.lav_cloud);
        // The mark comes after the row is already drawn, so the row must update its cloud icon
        // while on screen, with no reload of the screen.
        CloudUtils.markUploadSuccess(app, new FileCloud(a.getPath(), ""));
        MainLooper.idleUntil(() -> cloud.getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchFiltersByNameIgnoringCase() throws Exception {
        file("talk.mp3", 2000);
        file("memo.mp3", 2000);
        file("MEMO 2.wav", 2000);
        ListFileActivity activity = open();
        click(activity, R.id.layout_menu_search);
        assertTrue(shown(activity, R.id.layout_search));
        // Memo matches memo.mp3 and MEMO 2.wav but not talk.mp3. Ascending name order puts MEMO
        // 2.wav first.
        activity.edtSearch.setText("Memo");
        MainLooper.idleUntil(() -> names(activity).equals(List.of("MEMO 2.wav", "memo.mp3")));
        // Clearing the search both empties the text field and brings back all three rows.
        click(activity, R.id.image_delete_search);
        MainLooper.idleUntil(() -> names(activity).size() == 3);
        assertEquals("", activity.edtSearch.getText().toString());
    }

    @Test
    public void searchIgnoresAccents() throws Exception {
        file("talk.mp3", 2000);
        ListFileActivity activity = open();
        // Names as the phone's file system gives them, whatever this machine's file name encoding.
        for (String name : new String[]{"Bài hát.mp3", "Đang ghi.wav"}) {
            AudioFileInfo info = new AudioFileInfo();
            info.path = new File(folder, name).getPath();
            info.name = name;
            // Added straight to the cache behind the rows, with no file on disk, so the filter
            // runs over these names as given.
            activity.fileManager.cachedAudio.add(info);
        }
        // Both the plain and the upper-case queries must match names written with Vietnamese
        // marks.
        activity.edtSearch.setText("bai hat");
        MainLooper.idleUntil(() -> names(activity).equals(List.of("Bài hát.mp3")));
        activity.edtSearch.setText("DANG");
        MainLooper.idleUntil(() -> names(activity).equals(List.of("Đang ghi.wav")));
    }

    @Test
    public void sortByDateNameAndSizeBothWaysIsKept() throws Exception {
        // Sizes b 5000, a 2000, c 3000; dates b oldest (1e6 ms), then c (2e6), then a newest
        // (3e6), so each order is distinct.
        file("b.mp3", 5000).setLastModified(1_000_000L);
        file("a.mp3", 2000).setLastModified(3_000_000L);
        file("c.mp3", 3000).setLastModified(2_000_000L);
        ListFileActivity activity = open();
        // Size ascending gives a 2000, c 3000, b 5000.
        click(activity, R.id.layout_sort_by_size);
        MainLooper.idleUntil(() -> names(activity).equals(List.of("a.mp3", "c.mp3", "b.mp3")));
        click(activity, R.id.layout_sort_descending);
        MainLooper.idleUntil(() -> names(activity).equals(List.of("b.mp3", "c.mp3", "a.mp3")));
        // The direction stays descending while the type changes: newest first gives a, c, b.
        click(activity, R.id.layout_sort_by_date);
        MainLooper.idleUntil(() -> names(activity).equals(List.of("a.mp3", "c.mp3", "b.mp3")));
        // The chosen type again flips the direction.
        click(activity, R.id.layout_sort_by_date);
        MainLooper.idleUntil(() -> names(activity).equals(List.of("b.mp3", "c.mp3", "a.mp3")));
        // The second tap flipped the direction to ascending (oldest first: b, c, a), and that
        // choice is stored in preferences.
        assertTrue(RecorderPreference.getSortAscending(app));
        // A new screen reads the stored type and direction, so the order and the date marker
        // survive a reopen.
        ListFileActivity again = open();
        assertEquals(List.of("b.mp3", "c.mp3", "a.mp3"), names(again));
        assertTrue(shown(again, R.id.image_sort_by_date));
        assertFalse(shown(again, R.id.layout_sort_by_duration));
    }

    @Test
    public void selectOneSeveralAllHideAndClose() throws Exception {
        file("a.mp3", 2000);
        file("b.mp3", 2000);
        file("c.mp3", 2000);
        ListFileActivity activity = open();
        // A long press checks the row and opens selection mode, showing the control bar with a
        // count of 1.
        row(activity, "a.mp3").performLongClick();
        assertTrue(shown(activity, R.id.layout_slide));
        assertTrue(shown(activity, R.id.view_control_item));
        assertEquals("1", activity.tvCountChecked.getText().toString());
        select(activity, "b.mp3");
        // While a row is checked a tap checks another instead of playing it.
        row(activity, "c.mp3").performClick();
        // Three checked rows hide layout_slide. No tap played anything, so the play queue is still
        // empty.
        assertFalse(shown(activity, R.id.layout_slide));
        assertEquals("3", activity.tvCountChecked.getText().toString());
        assertTrue(PlaylistManager.isCurrentEmpty());
        // With every row checked, select all unchecks them and hides the control bar. A second tap
        // checks all three again.
        click(activity, R.id.layout_menu_select_all);
        assertEquals(0, activity.adapter.getSelectedCount());
        assertFalse(shown(activity, R.id.view_control_item));
        click(activity, R.id.layout_menu_select_all);
        assertEquals(3, activity.adapter.getSelectedCount());
        // Hide closes the control bar but keeps the three checks.
        click(activity, R.id.ctrl_hide);
        assertFalse(shown(activity, R.id.view_control_item));
        // Every resume reloads the rows; the checks stay.
        List<AudioFileInfo> rows = activity.adapter.getItems();
        controller.pause().resume();
        // Reference inequality shows the adapter got a new list on resume, not the same list
        // edited in place.
        MainLooper.idleUntil(() -> activity.adapter.getItems() != rows);
        assertEquals(3, activity.adapter.getSelectedCount());
        // Close, unlike hide, clears every check.
        click(activity, R.id.ctrl_close);
        assertEquals(0, activity.adapter.getSelectedCount());
    }

    @Test
    public void miniPlayerPlaysPausesSeeksAndCloses() throws Exception {
        file("a.mp3", 2000);
        File b = file("b.mp3", 2000);
        ListFileActivity activity = open();
        // A tap with nothing checked plays the row and queues the listed files, so a.mp3 is 1 of
        // 2.
        row(activity, "a.mp3").performClick();
        MainLooper.idleUntil(AudioPlayer::isPlaying);
        assertTrue(shown(activity, R.id.layout_control));
        assertEquals("a.mp3", activity.tvNamePlaying.getText().toString());
        assertEquals("1/2", activity.tvIndexPlay.getText().toString());
        assertTrue(row(activity, "a.mp3").findViewById(R.id.iv_animation).isShown());
        click(activity, R.id.iv_control_play_pause);
        assertFalse(AudioPlayer.isPlaying());
        click(activity, R.id.iv_control_play_pause);
        assertTrue(AudioPlayer.isPlaying());
        // Leaves the track 15 s in before testing the skip buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Next skips 10 s ahead (15000 to 25000 ms) and previous 10 s back. The 400 ms delta
        // allows for clock steps.
        click(activity, R.id.iv_control_next);
        assertEquals(25000, AudioPlayer.getPosition(), 400);
        click(activity, R.id.iv_control_pre);
        assertEquals(15000, AudioPlayer.getPosition(), 400);
        // At the end the default repeat type (1) plays the next file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        MainLooper.idleUntil(() -> played(b));
        assertEquals("b.mp3", activity.tvNamePlaying.getText().toString());
        assertEquals("2/2", activity.tvIndexPlay.getText().toString());
        // Closing the mini player stops playback, hides the bar and empties the current queue
        // entry.
        click(activity, R.id.btn_close_ctrl_player);
        assertFalse(AudioPlayer.isPlaying());
        assertFalse(shown(activity, R.id.layout_control));
        assertTrue(PlaylistManager.isCurrentEmpty());
    }

    @Test
    public void repeatTypePicksWhatPlaysAfterTheLastFile() throws Exception {
        File a = file("a.mp3", 2000);
        File b = file("b.mp3", 2000);
        ListFileActivity activity = open();
        // The player's chooser: 0 repeat one, 1 play the next (none after the last), 2 repeat all.
        File[] expected = {b, null, a};
        for (int type = 0; type < 3; type++) {
            RecorderPreference.setTypeRepeat(app, type);
            // A fresh tap restarts b for each type, so each round starts from the same place.
            row(activity, "b.mp3").performClick();
            MainLooper.idleUntil(AudioPlayer::isPlaying);
            // Cleared after b is prepared, so only a source started when the track ends can set it
            // again.
            lastPlayed = null;
            // 61 s is past the 60 s length, so the end-of-track choice has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals("type " + type, expected[type] == null ? null : DataSource.toDataSource(expected[type].getPath()), lastPlayed);
        }
    }

    @Test
    public void controlBarAndPlayButtonOpenTheFullPlayer() throws Exception {
        file("a.mp3", 2000);
        File b = file("b.mp3", 2000);
        ListFileActivity activity = open();
        row(activity, "a.mp3").performClick();
        MainLooper.idleUntil(AudioPlayer::isPlaying);
        // Tapping the playing bar opens the full player; the test checks that the position extra
        // is 0.
        click(activity, R.id.layout_control);
        Intent current = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePlayActivity.class.getName(), current.getComponent().getClassName());
        assertEquals(0, current.getIntExtra(UtilsFun.EXTRACT_FILE_INFO_POST, -1));
        // b.mp3 is the only checked row; a.mp3 was played, not checked.
        select(activity, "b.mp3");
        // Play on a selection hands it to the full player and clears the checks. The player then
        // plays b with both listed files in its queue.
        click(activity, R.id.ctrl_play);
        Intent selection = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, selection.getIntExtra(UtilsFun.EXTRACT_KIND_INFO, -1));
        assertEquals(0, activity.adapter.getSelectedCount());
        FilePlayActivity player = Robolectric.buildActivity(FilePlayActivity.class, selection).setup().get();
        MainLooper.idleUntil(() -> played(b));
        assertEquals("b.mp3", player.tvTitle.getText().toString());
        assertEquals(2, PlaylistManager.size());
    }

    /**
     * Checks a row, opens the rename dialog and submits the new name. The caller's checks decide
     * what follows.
     */
    private Dialog rename(ListFileActivity activity, String file, String newName) {
        select(activity, file);
        click(activity, R.id.btn_rename_top_bar);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edt_file_name)).setText(newName);
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    /**
     * A tall screen keeps all three queue rows attached, which the child indexes below need.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void playerQueuePlaysShowsDetailsRemovesAndReorders() throws Exception {
        File a = file("a.mp3", 2000);
        File b = file("b.mp3", 2000);
        File c = file("c.mp3", 2000);
        ListFileActivity list = open();
        select(list, "a.mp3");
        // The queue starts from the checked a.mp3 and holds all three listed files.
        click(list, R.id.ctrl_play);
        FilePlayActivity player = Robolectric.buildActivity(FilePlayActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView queue = player.findViewById(R.id.rv_playlist);
        MainLooper.idleUntil(() -> queue.getChildCount() == 3 && played(a));
        // Tapping the second queue row plays b.mp3.
        queue.getChildAt(1).performClick();
        MainLooper.idleUntil(() -> played(b));
        // The more button on the third row shows the details of c.mp3.
        MainLooper.tap(queue.getChildAt(2).findViewById(R.id.btn_more));
        assertTrue(((TextView) latestDialog().findViewById(R.id.dialog_detail_name)).getText().toString().endsWith("c.mp3"));
        // Removes b.mp3, the playing row, after the confirm dialog's positive button.
        MainLooper.tap(queue.getChildAt(1).findViewById(R.id.btn_remove));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removed file was playing: the one now in its place plays.
        MainLooper.idleUntil(() -> played(c) && queue.getChildCount() == 2);
        assertEquals(List.of("a.mp3", "c.mp3"), names(PlaylistManager.getItems()));
        // Leaving the queue leaves the file where it is.
        assertTrue(b.exists());
        // Drags a, now first, below c, swapping their places in the queue.
        drag(queue, 0, 1);
        assertEquals(List.of("c.mp3", "a.mp3"), names(PlaylistManager.getItems()));
    }

    private static List<String> names(List<AudioFileInfo> items) {
        List<String> names = new ArrayList<>();
        for (AudioFileInfo item : items) {
            names.add(item.name);
        }
        return names;
    }

    /** Presses row from's drag handle and moves the finger down past row to. */
    private static void drag(RecyclerView queue, int from, int to) {
        View handle = queue.getChildAt(from).findViewById(R.id.iv_drag);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        queue.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // A row moves once the dragged row's edge passes the other row's edge.
        float toY = y + (queue.getChildAt(to).getTop() - queue.getChildAt(from).getTop()) * 1.3f;
        long t = SystemClock.uptimeMillis();
        queue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            queue.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The up event comes after the last move (300 ms against 200 ms), at the final point.
        queue.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameRenamesTheFileAndItsRow() throws Exception {
        File a = file("a.mp3", 2000);
        ListFileActivity activity = open();
        // a.mp3 is in no play queue.
        Dialog dialog = rename(activity, "a.mp3", "new");
        assertFalse(dialog.isShowing());
        MainLooper.idleUntil(() -> names(activity).equals(List.of("new.mp3")));
        assertFalse(a.exists());
        assertTrue(new File(folder, "new.mp3").exists());
    }

    @Test
    public void renameKeepsThePlayingFileCurrentAndRefusesBlankOrTakenNames() throws Exception {
        file("a.mp3", 2000);
        file("b.mp3", 2000);
        ListFileActivity activity = open();
        row(activity, "a.mp3").performClick();
        MainLooper.idleUntil(AudioPlayer::isPlaying);
        // A name of only spaces is refused with a toast.
        rename(activity, "a.mp3", "  ");
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.can_not_rename), ShadowToast.getTextOfLatestToast());
        // b.mp3 already exists, so a warning dialog appears instead of a rename.
        rename(activity, "a.mp3", "b");
        MainLooper.idleUntil(() -> latestDialog() instanceof AlertDialog);
        assertTrue(shadowOf((AlertDialog) latestDialog()).getMessage().toString().contains(app.getString(R.string.title_warning_file_exist)));
        latestDialog().dismiss();
        // Clears the checks left from the refused attempts before the next rename checks a.mp3
        // again.
        activity.adapter.clearSelection();
        rename(activity, "a.mp3", "c");
        String c = new File(folder, "c.mp3").getPath();
        MainLooper.idleUntil(() -> names(activity).contains("c.mp3"));
        // a.mp3 was playing, so the queue's current path and the bar's title follow the new name.
        assertEquals(c, PlaylistManager.currentPath);
        assertEquals("c.mp3", activity.tvNamePlaying.getText().toString());
    }

    /**
     * Presses delete and confirms with the dialog's OK. The caller must have checked rows first.
     */
    private static void delete(Activity activity) {
        click(activity, R.id.ctrl_delete);
        latestDialog().findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void deleteMovesTheSelectionToTheRecycleBin() throws Exception {
        File a = file("a.mp3", 2000);
        file("b.mp3", 2000);
        file("c.mp3", 2000);
        ListFileActivity activity = open();
        select(activity, "a.mp3", "b.mp3");
        delete(activity);
        MainLooper.idleUntil(() -> names(activity).equals(List.of("c.mp3")));
        assertFalse(a.exists());
        // With the bin on, by default, files are renamed with a trash_ prefix in the same folder,
        // which also drops them from the list.
        assertTrue(new File(folder, "trash_a.mp3").exists() && new File(folder, "trash_b.mp3").exists());
        assertEquals(app.getString(R.string.move_trash_success), ShadowToast.getTextOfLatestToast());
        assertEquals("[1]", activity.totalFiles.getText().toString());
    }

    @Test
    public void trashingThePlayingFilePlaysTheFirstLeftOrStops() throws Exception {
        file("a.mp3", 2000);
        File b = file("b.mp3", 2000);
        ListFileActivity activity = open();
        row(activity, "a.mp3").performClick();
        MainLooper.idleUntil(AudioPlayer::isPlaying);
        select(activity, "a.mp3");
        delete(activity);
        // Trashing the playing a.mp3 starts the first file left, b.mp3, now 1 of 1.
        MainLooper.idleUntil(() -> played(b) && names(activity).equals(List.of("b.mp3")));
        assertEquals("1/1", activity.tvIndexPlay.getText().toString());
        select(activity, "b.mp3");
        delete(activity);
        // Trashing the last file leaves nothing to play: the list and the queue entry are empty
        // and playback stops.
        MainLooper.idleUntil(() -> names(activity).isEmpty() && PlaylistManager.isCurrentEmpty());
        assertFalse(AudioPlayer.isPlaying());
    }

    @Test
    public void deleteWithoutTheBinRemovesTheFilesAndAsksForASelection() throws Exception {
        File a = file("a.mp3", 2000);
        file("b.mp3", 2000);
        // Set before open so the screen deletes outright instead of moving to the bin.
        RecorderPreference.setMoveTrash(app, false);
        ListFileActivity activity = open();
        // With nothing checked, delete shows a dialog with a close button instead of deleting.
        click(activity, R.id.ctrl_delete);
        assertNotNull(latestDialog().findViewById(R.id.btn_close));
        select(activity, "a.mp3");
        delete(activity);
        MainLooper.idleUntil(() -> names(activity).equals(List.of("b.mp3")));
        assertFalse(a.exists());
        assertFalse(new File(folder, "trash_a.mp3").exists());
    }

    @Test
    public void shareOneOrSeveralThroughTheFileProvider() throws Exception {
        file("a.mp3", 2000);
        file("b.mp3", 2000);
        ListFileActivity activity = open();
        select(activity, "a.mp3");
        click(activity, R.id.ctrl_share);
        // The started intent is a chooser, and the share itself is inside it under EXTRA_INTENT.
        Intent one = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        Uri uri = one.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's file provider, not a file path.
        assertEquals("vr.audio.voicerecorder.provider", uri.getAuthority());
        // a.mp3 stays checked after the first share, so this adds b.mp3, and the second share
        // needs a confirmation tap and sends both files.
        select(activity, "b.mp3");
        click(activity, R.id.ctrl_share);
        MainLooper.tap(latestDialog().findViewById(R.id.btn_ok));
        Intent several = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals(2, several.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void moveSendsTheSelectionToThePickedFolder() throws Exception {
        File a = file("a.mp3", 2000);
        file("b.mp3", 2000);
        File other = new File(app.getFilesDir(), "other");
        other.mkdirs();
        // A phone has a primary storage volume; the folder picker starts on it.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        // a.mp3 is played before moving so the test can check that a moved playing file stops.
        ListFileActivity activity = open();
        row(activity, "a.mp3").performClick();
        MainLooper.idleUntil(AudioPlayer::isPlaying);
        select(activity, "a.mp3");
        click(activity, R.id.ctrl_move);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The folder the picker returns, as the storage helper hands it on.
        activity.storageHelper.getOnFolderSelected().invoke(0, DocumentFile.fromFile(other));
        MainLooper.idleUntil(() -> names(activity).equals(List.of("b.mp3")));
        assertFalse(a.exists());
        assertTrue(new File(other, "a.mp3").exists());
        // The moved file was playing: it stops and leaves the queue.
        assertFalse(AudioPlayer.isPlaying());
        assertTrue(PlaylistManager.isCurrentEmpty());
        // Only b.mp3 is left in the queue after a.mp3 is moved.
        assertEquals(1, PlaylistManager.size());
    }

    @Test
    public void cutOpensThePlayerOnTheCutFile() throws Exception {
        // 32000 bytes of zeros; the header gives 16000 Hz mono 16-bit, where one second takes
        // 16000 × 2 = 32000 bytes.
        File wav = file("a.wav", 32000);
        WavHeaderWriter.writeHeader(app, new WavHeaderWriter.Header(16000, (short) 1, (short) 16), wav.getPath());
        ListFileActivity activity = open();
        select(activity, "a.wav");
        click(activity, R.id.btn_cut_top_bar);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        RingtoneEditActivity editor = Robolectric.buildActivity(RingtoneEditActivity.class, edit).setup().get();
        // Saving in the editor sets the result intent, which is then delivered back to the list by
        // hand.
        editor.findViewById(R.id.btn_save).performClick();
        Intent result = shadowOf(editor).getResultIntent();
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, result);
        Intent play = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(FilePlayActivity.class, play).setup();
        // The player opened from the cut result plays a_cut.wav in the save folder.
        MainLooper.idleUntil(() -> played(new File(folder, "a_cut.wav")));
    }

    @Test
    public void detailsShowNameLocationSizeAndDuration() throws Exception {
        File a = file("a.mp3", 3000);
        // 5000 ms shows as 00:05s. The size of 3000 bytes shows as 2.9 KB, as in the list.
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ListFileActivity activity = open();
        select(activity, "a.mp3");
        click(activity, R.id.btn_info_top_bar);
        Dialog dialog = latestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_detail_name)).getText().toString().endsWith(": a.mp3"));
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_detail_location)).getText().toString().contains(a.getPath()));
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_detail_size)).getText().toString().endsWith("2.9 KB"));
        TextView duration = dialog.findViewById(R.id.dialog_detail_duration);
        MainLooper.idleUntil(() -> duration.getText().toString().endsWith("00:05s"));
    }

    @Test
    public void importCopiesPickedAudioAndRefusesOtherFiles() throws Exception {
        file("a.mp3", 2000);
        File picked = file(app.getCacheDir(), "picked.mp3", 3000);
        File text = file(app.getCacheDir(), "notes.txt", 3000);
        ListFileActivity activity = open();
        click(activity, R.id.layout_menu_import);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picked URI is delivered as the picker's result; the copy appears in the list in name
        // order.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        MainLooper.idleUntil(() -> names(activity).equals(List.of("a.mp3", "picked.mp3")));
        // The same picker result with a .txt file is refused with a toast naming audio files.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("audio files"));
    }

    @Test
    public void uploadOpensTheCloudScreenWhenNoneIsLinked() throws Exception {
        file("a.mp3", 2000);
        ListFileActivity activity = open();
        click(activity, R.id.btn_cloud);
        assertTrue(shown(activity, R.id.layout_menu_cloud));
        // Upload with nothing checked asks for a file first.
        click(activity, R.id.layout_menu_upload);
        assertEquals(app.getString(R.string.notification_choose_file), ShadowToast.getTextOfLatestToast());
        select(activity, "a.mp3");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The active network is saved so it can be restored after the no-connection check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(activity, R.id.layout_menu_upload);
        assertEquals(app.getString(R.string.upload_fail_with_connect), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With a file checked and a connection, upload opens CloudActivity.
        click(activity, R.id.layout_menu_upload);
        assertEquals(CloudActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void binButtonsStorageNoteAndBack() throws Exception {
        file("a.mp3", 2000);
        ListFileActivity activity = open();
        // The bin button and the menu's bin entry both open RecycleBinActivity.
        click(activity, R.id.btn_trash);
        assertEquals(RecycleBinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.layout_menu_trash);
        assertEquals(RecycleBinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MainLooper.idleUntil(() -> shown(activity, R.id.view_note_app_storage));
        // Hiding the storage note shows the uninstall text in its place.
        click(activity, R.id.tv_note_hide);
        MainLooper.idleUntil(() -> shown(activity, R.id.tv_uninstall));
        assertFalse(shown(activity, R.id.view_note_app_storage));
        row(activity, "a.mp3").performClick();
        MainLooper.idleUntil(AudioPlayer::isPlaying);
        // Back stops playback, empties the queue entry and finishes the screen.
        click(activity, R.id.btn_back);
        assertFalse(AudioPlayer.isPlaying());
        assertTrue(PlaylistManager.isCurrentEmpty());
        assertTrue(activity.isFinishing());
    }
}
