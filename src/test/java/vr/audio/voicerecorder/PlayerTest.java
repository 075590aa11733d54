/*
 * Drives FilePlayActivity under Robolectric as a user would, then checks the state it leaves in
 * AudioPlayer, PlaylistManager and RecorderPreference. Each test first writes silent WAV files
 * into the Music/vrecorder folder with recording(), which also gives their durations to the shadow
 * MediaPlayer and metadata retriever. It then opens the screen through openQueue or openFile.
 * play(ms) advances the main looper's clock, which is what moves playback forward and fires
 * completions. Taps go through MainLooper.tap so the app's double-tap guard never drops them, and
 * the create listener set in setUp keeps player on the newest MediaPlayer's shadow.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.misoundrecorder.RecorderPreference;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.AudioFileInfo;
import unnamed.AudioPlayer;
import unnamed.PlaylistManager;
import unnamed.WavHeaderWriter;

import vr.audio.voicerecorder.ringdroid.RingtoneEditActivity;

/** The player screen's jobs, each as a user does it, over real WAV files and MediaPlayer's shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.SpeedShadow.class, qualifiers = "w411dp-h891dp")
public class PlayerTest {

    /** MediaPlayer's shadow, also keeping the speed last set (the framework's setter is native). */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Last speed handed to setPlaybackParams; it stays 0 until the app sets a speed, so a 1.0
         * reading means the app really set 1x.
         */
        float speed;

        /**
         * Replaces the framework setter outright: it only records the speed and changes nothing
         * else in the shadow's playback.
         */
        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every file the tests make, rename or move to the bin lives here, so assertions on trash_ and
     * renamed files look in this folder too.
     */
    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "vrecorder");
    private ActivityController<FilePlayActivity> controller;
    /**
     * Shadow of the most recently created MediaPlayer, so after the app switches files it refers
     * to the new player, not the one the test began with.
     */
    private SpeedShadow player;

    @Before
    public void setUp() {
        // The folder must exist before recording() opens a stream into it, or FileOutputStream
        // fails.
        dir.mkdirs();
        // The cast holds because the class's Config installs SpeedShadow as MediaPlayer's shadow;
        // a new player replaces the previous value.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = (SpeedShadow) shadow);
    }

    /** A WAV file of silence (8 kHz, 16-bit mono) that MediaPlayer's shadow plays for durationMs. */
    private File recording(String name, int durationMs) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 8000 samples a second of 2 bytes in one channel is 16000 bytes a second, or 16 bytes
            // a millisecond; for example 8000 ms gives 128000 zero bytes.
            out.write(new byte[durationMs * 16]);
        }
        WavHeaderWriter.writeHeader(app, new WavHeaderWriter.Header(8000, (short) 1, (short) 16), file.getPath());
        // Without registered media info the shadow has no duration for this path; durationMs sets
        // when completion fires under play(), and the 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // The duration read back through MediaMetadataRetriever is what the detail views format,
        // e.g. 8000 becomes "00:08".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    /** Opens the player as the list does: on a queue whose first file is current, playing it if autoplay. */
    private FilePlayActivity openQueue(boolean autoplay, File... files) {
        List<AudioFileInfo> items = new ArrayList<>();
        for (File file : files) {
            AudioFileInfo info = new AudioFileInfo();
            info.path = file.getPath();
            info.name = file.getName();
            info.size = file.length();
            info.lastModified = file.lastModified();
            items.add(info);
        }
        // Installs the queue in the order given, so position 0 is files[0] and the rows tests tap
        // follow this order.
        PlaylistManager.setItems(items, false);
        PlaylistManager.setCurrentPath(files[0].getPath());
        Bundle extras = new Bundle();
        // Only an empty AudioFileInfo goes in the intent; the files and which one is current come
        // from the PlaylistManager calls above.
        extras.putSerializable(UtilsFun.EXTRACT_FILE_INFO, new AudioFileInfo());
        // Autoplay is signalled by the kind extra being present with 0; leaving it out lets a
        // player already running keep going, as the first test checks.
        if (autoplay) extras.putInt(UtilsFun.EXTRACT_KIND_INFO, 0);
        return open(new Intent(app, FilePlayActivity.class).putExtras(extras));
    }

    /** Opens the player as the main screen does, on one file. */
    private FilePlayActivity openFile(File file) {
        PlaylistManager.setCurrentPath(file.getPath());
        // The single-file screen takes its path under this literal key rather than a UtilsFun
        // constant.
        return open(new Intent(app, FilePlayActivity.class).putExtra("extra_string_file_path", file.getPath()));
    }

    private FilePlayActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before any
        // assertion.
        controller = Robolectric.buildActivity(FilePlayActivity.class, intent).setup();
        // Runs the tasks already due, so preparing and starting the file have finished when open
        // returns.
        play(0);
        return controller.get();
    }

    /** Lets playback run for ms. */
    private static void play(long ms) {
        // Moves the looper's clock forward by ms and runs what falls due, so the shadow's position
        // advances and a completion fires once the clock passes the file's duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A user's tap: well apart from the last one, so no double-tap guard drops it. */
    private static void tap(View view) {
        // Asserting the click was handled catches a view that has no listener, which would
        // otherwise make a test pass without doing anything.
        assertTrue(MainLooper.tap(view));
    }

    /**
     * Looks the view up in the activity's own layout, not in a dialog's.
     */
    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private void assertPlays(File file) {
        assertTrue(AudioPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(file.getPath()), player.getDataSource());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The queue row at position, or its view id when id is not 0. */
    private static View row(FilePlayActivity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.rv_playlist);
        // Lays the list out at its present bounds so rows for the current adapter contents are
        // bound; the holder lookup returns null for a position with no bound row.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    @Test
    public void opensOnOneFileOrOnAQueue() throws Exception {
        File a = recording("a.wav", 8000);
        File b = recording("b.wav", 3000);
        FilePlayActivity single = openFile(a);
        assertPlays(a);
        assertEquals("a.wav", single.tvTitle.getText().toString());
        // The toolbar time is the 8000 ms file's length in mm:ss.
        assertEquals("00:08", text(single, R.id.duration_time));
        assertEquals("a.wav", text(single, R.id.fragment_detail_name));
        assertEquals(a.getPath(), text(single, R.id.fragment_detail_location));
        // The detail duration appears after background work, so the test waits for it rather than
        // asserting at once.
        MainLooper.idleUntil(() -> "00:08".equals(text(single, R.id.fragment_detail_duration)));
        // With one file there is no next file, so the next button is off.
        assertFalse(single.btnLast.isEnabled());
        // The first screen is torn down so the queue screen below starts without it.
        controller.pause().stop().destroy();

        // The list's own player already plays b: the queue screen shows it and lets it play on.
        AudioPlayer.prepare(app, b.getPath());
        // b, already started through AudioPlayer itself, reaches at least 1000 ms before the queue
        // screen opens.
        play(1000);
        FilePlayActivity queue = openQueue(false, b, a);
        assertPlays(b);
        // A position still at 1000 ms or more shows the screen did not restart b.
        assertTrue(AudioPlayer.getPosition() >= 1000);
        assertEquals("b.wav", queue.tvTitle.getText().toString());
        assertEquals("00:03", text(queue, R.id.duration_time));
        assertEquals(View.VISIBLE, queue.findViewById(R.id.rv_playlist).getVisibility());
    }

    @Test
    public void playsPausesAndStops() throws Exception {
        File a = recording("a.wav", 8000);
        FilePlayActivity activity = openQueue(true, a);
        play(2000);
        tap(activity, R.id.btn_play_pause);
        assertFalse(AudioPlayer.isPlaying());
        // ln_play_pause toggles the same playback as btn_play_pause, here resuming it.
        tap(activity, R.id.ln_play_pause);
        assertTrue(AudioPlayer.isPlaying());
        // Resuming continues from where the pause left it instead of restarting.
        assertTrue(AudioPlayer.getPosition() >= 2000);
        tap(activity, R.id.btn_stop);
        assertFalse(AudioPlayer.isPlaying());
        // Stop rewinds both the player and the bar to 0.
        assertEquals(0, AudioPlayer.getPosition());
        assertEquals(0, activity.progressSeekbar.getProgress());
    }

    @Test
    public void seeksWithTheBarAndTheJumpViews() throws Exception {
        File a = recording("a.wav", 100000);
        FilePlayActivity activity = openQueue(true, a);
        // Stopping first puts the position at 0, the start of the traced steps.
        tap(activity, R.id.btn_stop);
        // The "30" views move by 15 s; backwards stops at 0.
        int[][] steps = {{R.id.ln_forw_60, 60000}, {R.id.ln_forw_30, 75000}, {R.id.ln_forw_5, 80000},
                {R.id.ln_backw_30, 65000}, {R.id.ln_backw_60, 5000}, {R.id.ln_backw_5, 0}, {R.id.ln_backw_5, 0}};
        // Traced from 0: +60000 gives 60000, +15000 gives 75000, +5000 gives 80000, -15000 gives
        // 65000, -60000 gives 5000, -5000 gives 0 and a second -5000 stays at 0.
        for (int[] step : steps) {
            tap(activity, step[0]);
            assertEquals(step[1], AudioPlayer.getPosition());
            // The bar is kept in step with every jump, not only the player.
            assertEquals(step[1], activity.progressSeekbar.getProgress());
        }
        SeekBar bar = activity.progressSeekbar;
        // Calling the listener's start and stop around setProgress stands in for a finger drag;
        // the seek takes effect when tracking stops.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(97000);
        listener.onStopTrackingTouch(bar);
        // Runs the seek posted when tracking stopped before the position is read.
        play(0);
        assertEquals(97000, AudioPlayer.getPosition());
        // Forwards stops at the end.
        tap(activity, R.id.ln_forw_5);
        // 97000 + 5000 would be 102000, but the position is held at the 100000 ms length.
        assertEquals(100000, AudioPlayer.getPosition());
    }

    @Test
    public void stepsThroughTheQueue() throws Exception {
        File a = recording("a.wav", 8000);
        File b = recording("b.wav", 8000);
        File c = recording("c.wav", 8000);
        FilePlayActivity activity = openQueue(true, a, b, c);
        // On the queue's first file the previous button is off.
        assertFalse(activity.btnFirst.isEnabled());
        tap(activity, R.id.btn_last);
        assertPlays(b);
        assertEquals("b.wav", activity.tvTitle.getText().toString());
        play(100);
        tap(activity, R.id.btn_last);
        assertPlays(c);
        play(100);
        // btn_last goes to the next file and btn_first to the previous one, so a, b, c then back
        // gives b.
        tap(activity, R.id.btn_first);
        assertPlays(b);
        // The current path follows each move, so other screens reading PlaylistManager see b.
        assertEquals(b.getPath(), PlaylistManager.currentPath);
    }

    @Test
    public void repeatModeIsChosenStoredAndAppliedAtTheEnd() throws Exception {
        File a = recording("a.wav", 2000);
        File b = recording("b.wav", 3000);
        FilePlayActivity activity = openQueue(true, a, b);
        tap(activity, R.id.view_repeat);
        // The mode list is a dialog, so its row is found in the latest dialog rather than the
        // activity.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.view_repeat_all));
        // Repeat all is stored as 2.
        assertEquals(2, RecorderPreference.getTypeRepeat(app));
        assertEquals(app.getString(R.string.repeat_all), text(activity, R.id.tv_type_repeat));
        assertEquals(R.drawable.ic_repeat_full_playlist, shadowOf(((ImageView) activity.findViewById(R.id.btn_repeat)).getDrawable()).getCreatedFromResId());
        // a's 2000 ms end moves on to b, and b's 3000 ms end wraps round to a.
        play(2000);
        assertPlays(b);
        play(3000);
        assertPlays(a);
    }

    @Test
    public void whatPlaysAtTheEndFollowsTheRepeatMode() throws Exception {
        File a = recording("a.wav", 2000);
        File b = recording("b.wav", 3000);
        // Mode 0 starts the same file again at its end.
        RecorderPreference.setTypeRepeat(app, 0);
        FilePlayActivity activity = openQueue(true, a, b);
        play(2000);
        assertPlays(a);
        // Auto-play next stops after the last file of the queue.
        RecorderPreference.setTypeRepeat(app, 1);
        play(2000);
        assertPlays(b);
        play(3000);
        assertFalse(AudioPlayer.isPlaying());
        // With mode 3 playback stops at the end of a even though b follows it.
        RecorderPreference.setTypeRepeat(app, 3);
        tap(activity, R.id.btn_first);
        play(2000);
        assertFalse(AudioPlayer.isPlaying());
        controller.pause().stop().destroy();

        // One file opened on its own: auto-play stops, repeat all repeats it.
        RecorderPreference.setTypeRepeat(app, 1);
        openFile(b);
        // Auto-play next on a file opened alone has nothing to go on to, so it stops.
        play(3000);
        assertFalse(AudioPlayer.isPlaying());
        controller.pause().stop().destroy();
        RecorderPreference.setTypeRepeat(app, 2);
        openFile(b);
        // Repeat all with one file starts that file again.
        play(3000);
        assertPlays(b);
    }

    @Test
    public void speedIsChosenStoredAndApplied() throws Exception {
        File a = recording("a.wav", 8000);
        File b = recording("b.wav", 8000);
        FilePlayActivity activity = openQueue(true, a, b);
        // Opening sets 1x explicitly, since the field would otherwise read 0.
        assertEquals(1.0f, player.speed, 0);
        tap(activity, R.id.btn_speed);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_15));
        // The choice reaches the player at once and is stored as well.
        assertEquals(1.5f, player.speed, 0);
        assertEquals(1.5f, RecorderPreference.getSpeedPlayback(app), 0);
        assertEquals(R.drawable.speed_1_5x_dis, shadowOf(((ImageView) activity.findViewById(R.id.btn_speed)).getDrawable()).getCreatedFromResId());
        // The next file starts at the stored speed; "default" sets 1x again.
        tap(activity, R.id.btn_last);
        assertPlays(b);
        // player now refers to the shadow b plays on, and it was given the stored 1.5 when it
        // started.
        assertEquals(1.5f, player.speed, 0);
        tap(activity, R.id.btn_speed);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_default_speed));
        assertEquals(1.0f, player.speed, 0);
        assertEquals(1.0f, RecorderPreference.getSpeedPlayback(app), 0);
    }

    @Test
    public void sharesTheFileThroughTheFileProvider() throws Exception {
        File a = recording("a.wav", 2000);
        FilePlayActivity activity = openQueue(true, a);
        tap(activity, R.id.image_upload);
        // Sharing starts a chooser that wraps the actual send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI of the app's FileProvider, with a read grant so the
        // receiving app can open it.
        assertEquals("vr.audio.voicerecorder.provider", uri.getAuthority());
        assertEquals("a.wav", uri.getLastPathSegment());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void renamesTheFile() throws Exception {
        File a = recording("a.wav", 8000);
        File b = recording("b.wav", 8000);
        FilePlayActivity activity = openQueue(true, a, b);
        tap(activity, R.id.image_rename);
        // The rename box starts with the name without its extension.
        assertEquals("a", activity.renameInput.getText().toString());
        activity.renameInput.setText("memo");
        tap(activity.currentDialog.findViewById(R.id.btn_ok));
        File memo = new File(dir, "memo.wav");
        // The rename finishes off the main thread, so the test waits for the title before checking
        // the disk.
        MainLooper.idleUntil(() -> "memo.wav".contentEquals(activity.tvTitle.getText()));
        assertTrue(memo.exists());
        assertFalse(a.exists());
        assertEquals(memo.getPath(), PlaylistManager.currentPath);
        // The queue entry is updated in place: path and name both follow the new file.
        assertEquals(memo.getPath(), PlaylistManager.get(0).path);
        assertEquals("memo.wav", PlaylistManager.get(0).name);
    }

    @Test
    public void renameRefusesABlankOrTakenName() throws Exception {
        File a = recording("a.wav", 8000);
        File b = recording("b.wav", 8000);
        FilePlayActivity activity = openQueue(true, a, b);
        tap(activity, R.id.image_rename);
        // Spaces alone count as blank and are refused with a toast.
        activity.renameInput.setText("   ");
        tap(activity.currentDialog.findViewById(R.id.btn_ok));
        MainLooper.idleUntil(() -> app.getString(R.string.can_not_rename).equals(ShadowToast.getTextOfLatestToast()));

        tap(activity, R.id.image_rename);
        // "b" would become b.wav, which exists, so a warning dialog appears and a keeps its name
        // and path.
        activity.renameInput.setText("b");
        tap(activity.currentDialog.findViewById(R.id.btn_ok));
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.title_warning_file_exist), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(a.exists());
        assertEquals(a.getPath(), PlaylistManager.currentPath);
    }

    @Test
    public void deletesToTheBinAndPlaysTheNext() throws Exception {
        File a = recording("a.wav", 8000);
        File b = recording("b.wav", 8000);
        FilePlayActivity activity = openQueue(true, a, b);
        tap(activity, R.id.image_delete);
        // The confirm dialog names the file about to go.
        assertEquals("a.wav", ((TextView) activity.currentDialog.findViewById(R.id.name_file)).getText().toString());
        tap(activity.currentDialog.findViewById(R.id.btn_ok));
        assertFalse(a.exists());
        // With the bin on, the file is moved within the same folder under a "trash_" prefix.
        assertTrue(new File(dir, "trash_a.wav").exists());
        // The deleted file leaves the queue and the next one, b, plays.
        assertEquals(1, PlaylistManager.size());
        assertPlays(b);
        assertEquals(app.getString(R.string.move_trash_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheLastOfTheQueueOrTheOnlyFileEndsQuietly() throws Exception {
        File a = recording("a.wav", 8000);
        File b = recording("b.wav", 8000);
        File c = recording("c.wav", 8000);
        FilePlayActivity activity = openQueue(true, a, b, c);
        // Two steps forward make c, the last file, current.
        tap(activity, R.id.btn_last);
        play(100);
        tap(activity, R.id.btn_last);
        // To the bin: there is no next file.
        tap(activity, R.id.image_delete);
        tap(activity.currentDialog.findViewById(R.id.btn_ok));
        assertTrue(new File(dir, "trash_c.wav").exists());
        assertEquals(2, PlaylistManager.size());
        // With no next file the screen stays open.
        assertFalse(activity.isFinishing());
        // Deleted for good, the bin being off: again the last one.
        RecorderPreference.setMoveTrash(app, false);
        // Tapping a queue row plays that file.
        tap(row(activity, 1, 0));
        assertPlays(b);
        tap(activity, R.id.image_delete);
        tap(activity.currentDialog.findViewById(R.id.btn_ok));
        assertFalse(b.exists());
        assertFalse(new File(dir, "trash_b.wav").exists());
        assertEquals(1, PlaylistManager.size());
        assertFalse(activity.isFinishing());
        // The queue's only file: the screen closes and the player stops.
        tap(row(activity, 0, 0));
        tap(activity, R.id.image_delete);
        tap(activity.currentDialog.findViewById(R.id.btn_ok));
        assertFalse(a.exists());
        // Removing the queue's only file closes the screen, stops playback and clears the current
        // path.
        assertTrue(activity.isFinishing());
        assertFalse(AudioPlayer.isPlaying());
        assertTrue(PlaylistManager.isCurrentEmpty());
    }

    @Test
    public void showsTheDetailsOfAQueueItem() throws Exception {
        File a = recording("a.wav", 8000);
        File b = recording("b.wav", 8000);
        FilePlayActivity activity = openQueue(true, a, b);
        // The row's more button opens a details dialog for that row's file, not the one playing.
        tap(row(activity, 1, R.id.btn_more));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.detail_name) + ": b.wav", ((TextView) dialog.findViewById(R.id.dialog_detail_name)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_detail_location)).getText().toString().endsWith(b.getPath()));
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_detail_size)).getText().toString().endsWith(UtilsFun.formatFileSize(b.length())));
        TextView duration = dialog.findViewById(R.id.dialog_detail_duration);
        // The duration is filled in later, hence the wait for its "00:08s" ending.
        MainLooper.idleUntil(() -> duration.getText().toString().endsWith(" 00:08s"));
    }

    @Test
    public void cutOpensTheEditorAndPlaysTheNewFile() throws Exception {
        File a = recording("a.wav", 8000);
        FilePlayActivity activity = openQueue(true, a);
        tap(activity, R.id.image_split);
        // Opening the editor pauses playback first.
        assertFalse(AudioPlayer.isPlaying());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(RingtoneEditActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor gets the plain path parsed as a Uri, with request code 1 for the result.
        assertEquals(Uri.parse(a.getPath()), started.intent.getData());

        RingtoneEditActivity editor = Robolectric.buildActivity(RingtoneEditActivity.class, started.intent).setup().get();
        ((SeekBar) editor.findViewById(R.id.seek_start)).setProgress(2000);
        ((SeekBar) editor.findViewById(R.id.seek_end)).setProgress(5000);
        // Start 2000 and end 5000 make a 3000 ms cut, which save writes and returns under the
        // "result" extra.
        tap(editor, R.id.btn_save);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        File cut = new File(result.getStringExtra("result"));
        // The new file needs its own media info before the shadow can play it; 5000 - 2000 gives
        // 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cut.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // Handing the editor's result back makes the player switch to the cut.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        play(0);
        assertPlays(cut);
        assertEquals(cut.getName(), activity.tvTitle.getText().toString());
        assertEquals(cut.getName(), text(activity, R.id.fragment_detail_name));
        // The 3000 ms cut shows as "00:03".
        assertEquals("00:03", text(activity, R.id.duration_time));
    }

    @Test
    public void aFileThatCannotBePlayedStopsQuietly() throws Exception {
        File a = recording("a.wav", 8000);
        File b = recording("b.wav", 8000);
        // Setting b as the data source now throws, so opening on b leaves nothing playing and the
        // screen open.
        ShadowMediaPlayer.addException(DataSource.toDataSource(b.getPath()), new IOException("unreadable"));
        FilePlayActivity activity = openQueue(true, b, a);
        assertFalse(AudioPlayer.isPlaying());
        assertFalse(activity.isFinishing());
        // An error while playing ends the file without a completion, so repeat-one does not
        // load it again and again.
        RecorderPreference.setTypeRepeat(app, 0);
        tap(activity, R.id.btn_last);
        assertPlays(a);
        // Keeps the shadow that fails so the test can tell whether the app builds a new player
        // afterwards.
        SpeedShadow failed = player;
        failed.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        play(100);
        assertFalse(AudioPlayer.isPlaying());
        // The same shadow still being current shows no new player was created to load a again.
        assertSame(failed, player);
    }
}
