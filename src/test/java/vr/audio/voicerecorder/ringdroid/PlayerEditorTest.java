/*
 * Robolectric tests of RingtoneEditActivity, the cut editor, run on files built the way the app
 * builds them: WAV through WavHeaderWriter and MP3 through the Lame JNI wrapper. The cut helper
 * opens the editor with an EDIT intent, sets the start and end seek bars in milliseconds and
 * clicks a button. The checks then read the result intent, the saved "_cut" file beside the source
 * and the toast shown. Refused cuts leave the editor open and write no file, while an unreadable
 * file closes it as cancelled.
 */
package vr.audio.voicerecorder.ringdroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.misoundrecorder.Lame;
import com.android.misoundrecorder.RecorderPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PlaylistManager;
import unnamed.WavHeaderWriter;

import vr.audio.voicerecorder.R;

/** The cut editor over recordings made as the app makes them: WAV through its header writer, MP3 through Lame. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEditorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the editor as the player does, sets the range and taps the button. */
    private RingtoneEditActivity cut(File file, int startMs, int endMs, int button) {
        // The editor receives the file as the data of an EDIT intent, its path parsed as a URI.
        Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(file.getPath()));
        RingtoneEditActivity editor = Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup().get();
        ((SeekBar) editor.findViewById(R.id.seek_start)).setProgress(startMs);
        ((SeekBar) editor.findViewById(R.id.seek_end)).setProgress(endMs);
        // The button is clicked only after both bars are set, so the save uses this range.
        editor.findViewById(button).performClick();
        return editor;
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's current text as a plain string.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A 3 s ramp of 16-bit samples at 8 kHz, made a WAV file by the recorder's header writer. */
    private File wav() throws IOException {
        File file = new File(app.getFilesDir(), "memo.wav");
        // 24000 samples × 2 bytes = 48000 bytes. At 8000 Hz mono 16-bit that is 16000 bytes a
        // second, so 3 s.
        ByteBuffer pcm = ByteBuffer.allocate(48000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 24000; i++) pcm.putShort((short) i);
        Files.write(file.toPath(), pcm.array());
        // The header goes in front of the raw samples, so the PCM starts at byte 44, as the cut
        // checks assume.
        WavHeaderWriter.writeHeader(app, new WavHeaderWriter.Header(8000, (short) 1, (short) 16), file.getPath());
        return file;
    }

    @Test
    public void cutsAWavRange() throws Exception {
        File file = wav();
        // Trace: 1000 ms to 2500 ms is 1.5 s × 16000 = 24000 bytes, taken from offset 16000 up to
        // 40000 after the header.
        RingtoneEditActivity editor = cut(file, 1000, 2500, R.id.btn_save);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File part = new File(file.getParentFile(), "memo_cut.wav");
        assertEquals(part.getPath(), shadowOf(editor).getResultIntent().getStringExtra("result"));
        // A saved cut also becomes the playlist's current path.
        assertEquals(part.getPath(), PlaylistManager.currentPath);
        byte[] source = Files.readAllBytes(file.toPath());
        byte[] bytes = Files.readAllBytes(part.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 24000, bytes.length);
        assertEquals(36 + 24000, header.getInt(4));
        // Bytes 8 to 40 (the WAVE and fmt chunk) are copied unchanged; only the sizes at offsets 4
        // and 40 are rewritten.
        assertArrayEquals(Arrays.copyOfRange(source, 8, 40), Arrays.copyOfRange(bytes, 8, 40));
        assertEquals(24000, header.getInt(40));
        assertArrayEquals(Arrays.copyOfRange(source, 44 + 16000, 44 + 40000), Arrays.copyOfRange(bytes, 44, bytes.length));
    }

    /** 4 s of a tone encoded as RecorderService does: one channel, the stored sample rate, bit rate and quality. */
    private File mp3() throws IOException {
        int rate = RecorderPreference.getSampleRate(app);
        // Lame.init returns a handle that encode, flush and close must be given, and it is closed
        // once the file is written.
        long lame = Lame.init(rate, 1, RecorderPreference.getBitrate(app), RecorderPreference.getQuality(app));
        File file = new File(app.getFilesDir(), "memo.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each block is a tenth of a second, so 40 blocks give 4 s.
            short[] samples = new short[rate / 10];
            // LAME's documented worst case is 1.25 × samples + 7200 bytes, so twice the samples
            // plus 7200 always fits one block.
            byte[] mp3 = new byte[samples.length * 2 + 7200];
            for (int block = 0; block < 40; block++) {
                // A sine of amplitude 8000; its phase restarts with each block.
                for (int i = 0; i < samples.length; i++) samples[i] = (short) (8000 * Math.sin(i * 0.05));
                // Only the bytes that encode reports are written.
                out.write(mp3, 0, Lame.encode(lame, samples, samples.length, mp3));
            }
            // Flush writes out the frames still buffered inside the encoder.
            out.write(mp3, 0, Lame.flush(lame, mp3));
        }
        Lame.close(lame);
        return file;
    }

    @Test
    public void cutsAnMp3MadeByTheRecorder() throws Exception {
        File file = mp3();
        RingtoneEditActivity editor = cut(file, 1000, 3000, R.id.btn_save);
        // The duration label shows the full 4 s of the source.
        assertTrue(text(editor, R.id.tv_duration).endsWith("00:04"));
        File part = new File(shadowOf(editor).getResultIntent().getStringExtra("result"));
        assertEquals("memo_cut.mp3", part.getName());
        byte[] bytes = Files.readAllBytes(part.toPath());
        // An MP3 frame header begins with 0xFF and three more set bits, so the part starts on a
        // frame boundary.
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xE0, bytes[1] & 0xE0);
        // The part, opened in the editor, lasts the 2 s cut, to a frame.
        RingtoneEditActivity again = cut(part, 0, 0, R.id.btn_cancel);
        SeekBar end = again.findViewById(R.id.seek_end);
        assertTrue(end.getMax() + " ms", Math.abs(end.getMax() - 2000) <= 30);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void refusesAnEmptyRangeAFileItCannotCutAndAPartPastTheLastFrame() throws Exception {
        File file = wav();
        // Equal start and end is an empty range: the editor warns, stays open and writes nothing.
        RingtoneEditActivity editor = cut(file, 2000, 2000, R.id.btn_save);
        assertFalse(editor.isFinishing());
        assertEquals(app.getString(R.string.cut_end_before_start), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(file.getParentFile(), "memo_cut.wav").exists());

        // 100 zero bytes with no audio header cannot be opened, so the editor closes as cancelled
        // with the unsupported toast.
        File notAudio = new File(app.getFilesDir(), "notes.wav");
        Files.write(notAudio.toPath(), new byte[100]);
        editor = cut(notAudio, 0, 0, R.id.btn_save);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(app.getString(R.string.cut_unsupported), ShadowToast.getTextOfLatestToast());

        // No frame starts in the last millisecond.
        File mp3 = mp3();
        // The end bar's maximum gives the source duration in milliseconds.
        int duration = ((SeekBar) cut(mp3, 0, 0, R.id.btn_cancel).findViewById(R.id.seek_end)).getMax();
        // A 1 ms range at the very end contains no frame start, so the cut fails and no file is
        // written.
        editor = cut(mp3, duration - 1, duration, R.id.btn_save);
        assertFalse(editor.isFinishing());
        assertEquals(app.getString(R.string.cut_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(mp3.getParentFile(), "memo_cut.mp3").exists());
    }
}
