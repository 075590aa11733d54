/*
 * Robolectric tests of audio repair. PCM recordings left behind as .temp files are found by
 * FixAudio.gatherCandidateFiles, offered in a dialog when the list opens or from settings, and
 * rewritten as .wav with a 44-byte header. FixAudio keeps a saved fix list of paths the user has
 * already handled, and hasUnfixedFiles is true only while some candidate is missing from that
 * list. The tests wait on the main looper because conversion and list loading finish
 * asynchronously.
 */
package vr.audio.voicerecorder.fixed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.misoundrecorder.RecorderPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AudioUtils;

import vr.audio.voicerecorder.ListFileActivity;
import vr.audio.voicerecorder.MainLooper;
import vr.audio.voicerecorder.R;
import vr.audio.voicerecorder.SettingActivity;

/** Audio repair: recordings left as raw .temp PCM are offered on opening the list and fixed to .wav. */
@RunWith(RobolectricTestRunner.class)
public class BinFixAudioTest {
    /**
     * A valid date-time stamp. Names of this form in the save folder count as recordings, while a
     * month of 13 does not.
     */
    private static final String STAMP = "2024_05_06_07_08_09";
    private File dir;

    @Before
    public void setUp() {
        // The save folder named in preferences, where dated .temp files are written for the tests.
        dir = new File(RecorderPreference.getChangSavePath(RuntimeEnvironment.getApplication()));
        dir.mkdirs();
    }

    @Test
    public void listOffersFixAndLeaveItMarksHandled() throws IOException {
        File temp = write(dir, STAMP + ".temp", 8000);
        ListFileActivity list = Robolectric.buildActivity(ListFileActivity.class).setup().get();
        AlertDialog dialog = fixDialog(list);
        // Choosing to leave the files does not convert them. The path is added to the fix list, so
        // the prompt stops, and the file keeps its 8000 bytes.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
        idle();
        assertEquals(List.of(temp.getPath()), FixAudio.loadFixList(list));
        assertFalse(FixAudio.hasUnfixedFiles(list));
        assertEquals(8000, temp.length());
    }

    @Test
    public void fixWritesWavHeaderAndListShowsIt() throws IOException {
        // 12 is the Android stereo input channel mask, so the header should report 2 channels at
        // 22050 Hz.
        RecorderPreference.setChanelConfig(RuntimeEnvironment.getApplication(), 12);
        RecorderPreference.setSampleRate(RuntimeEnvironment.getApplication(), 22050);
        File temp = write(dir, STAMP + ".temp", 8000);
        byte[] pcm = Files.readAllBytes(temp.toPath());
        ListFileActivity list = Robolectric.buildActivity(ListFileActivity.class).setup().get();
        // The file list only shows the fixed file once conversion ends, so the wait below keys on
        // its path.
        assertTrue(fixDialog(list).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        // Saved outside the app's data folder on Android 11+, the fixed file goes to the record folder.
        File wav = new File(AudioUtils.getRecordDirectory(), STAMP + ".wav");
        MainLooper.idleUntil(() -> list.adapter.indexOfPath(wav.getPath()) >= 0);
        // The .temp source is deleted once its .wav exists.
        assertFalse(temp.exists());
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // Header trace: RIFF size 36 + 8000 = 8036; format 1 is PCM; byte rate 22050 × 2 channels
        // × 2 bytes = 88200; block align 4; data size 8000.
        assertEquals(44 + 8000, bytes.length);
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4));
        assertEquals(36 + 8000, header.getInt(4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8));
        assertEquals(1, header.getShort(20));
        assertEquals(2, header.getShort(22));
        assertEquals(22050, header.getInt(24));
        assertEquals(22050 * 4, header.getInt(28));
        assertEquals(4, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(bytes, 36, 4));
        assertEquals(8000, header.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(bytes, 44, bytes.length));
        // The new file is announced to the media scanner by its file URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(wav), scan.getData());
    }

    @Test
    public void detailedCheckFromSettingsListsAndFixesEveryTemp() throws IOException {
        // One file is already in the fix list and one is not. The detailed check from settings
        // still lists both (2 rows) and fixes both.
        File handled = write(dir, STAMP + ".temp", 4000);
        File fresh = write(new File(AudioUtils.getAppDataPath(RuntimeEnvironment.getApplication())), "any.temp", 6000);
        FixAudio.writeFixList(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(handled.getPath())));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ln_check_fix).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, find(dialog.getWindow().getDecorView()).getAdapter().getItemCount());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        // A file in the app data folder is fixed in place next to its source, while the dated one
        // from the save folder goes to the record directory.
        File fixedFresh = new File(fresh.getParent(), "any.wav");
        // The saved list is emptied on the main thread once every file is converted.
        MainLooper.idleUntil(() -> FixAudio.loadFixList(settings).isEmpty());
        assertEquals(44 + 6000, fixedFresh.length());
        assertEquals(44 + 4000, new File(AudioUtils.getRecordDirectory(), STAMP + ".wav").length());
    }

    @Test
    public void scanTakesAppDataTempsAndNamedOnesElsewhere() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // In app data every .temp is taken, whatever its name.
        File data = write(new File(AudioUtils.getAppDataPath(activity)), "x.temp", 10);
        File stamped = write(dir, STAMP + ".temp", 10);
        File prefixed = write(dir, "Voice Recorder 3.temp", 10);
        // In the save folder only dated or "Voice Recorder N" names are taken. memo.temp, the
        // month-13 name and the .wav are skipped.
        write(dir, "memo.temp", 10);
        write(dir, "2024_13_06_07_08_09.temp", 10);
        write(dir, STAMP + ".wav", 10);
        assertEquals(Set.of(data.getPath(), prefixed.getPath(), stamped.getPath()),
                new HashSet<String>(FixAudio.gatherCandidateFiles(activity)));
        assertTrue(FixAudio.hasUnfixedFiles(activity));
        // Once every candidate is in the fix list, nothing counts as unfixed.
        FixAudio.writeFixList(activity, FixAudio.gatherCandidateFiles(activity));
        assertFalse(FixAudio.hasUnfixedFiles(activity));
    }

    @Test
    public void writeGrantReopensTheDialog() throws IOException {
        write(dir, STAMP + ".temp", 10);
        ListFileActivity list = Robolectric.buildActivity(ListFileActivity.class).setup().get();
        fixDialog(list).dismiss();
        // After result 1013 the fix dialog comes back with its one-row file list. After 1012 a
        // dialog is showing but holds no list.
        list.onActivityResult(1013, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().dismiss();
        list.onActivityResult(1012, Activity.RESULT_OK, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, find(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    private static AlertDialog fixDialog(Activity activity) throws IOException {
        // Several dialogs can appear, so this waits for an AlertDialog whose positive button reads
        // the fix-audio label, which marks it as the repair prompt.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && activity.getString(R.string.fix_audio).equals(
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search of the view tree. It returns the first RecyclerView found, or null when
     * none exists, which the 1012 case relies on.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Creates the folder if needed. Each byte is its index cast to byte, so the content cycles
     * through all byte values and a misplaced copy would not compare equal.
     */
    private static File write(File folder, String name, int size) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        byte[] pcm = new byte[size];
        for (int i = 0; i < size; i++) {
            pcm[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pcm);
        }
        return file;
    }

    /**
     * Runs every task already queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
