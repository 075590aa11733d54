/*
 * Robolectric tests of the microphone gain screen, checking the seek bar, the dB gain stored in
 * RecorderPreference, and how that gain changes a real recording. The manual-level test drives the
 * screen, records through SettingRecorder, then decodes the MP3 with the jump3r decoder to measure
 * its loudest sample. The other two tests seed the preferences before building the activity,
 * because the screen reads them during setup, as the bar showing 6 proves.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.SeekBar;

import com.android.misoundrecorder.RecorderPreference;

import de.sciss.jump3r.lowlevel.LameDecoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The microphone gain screen: manual level stored on release and applied when recording, or auto. */
@RunWith(RobolectricTestRunner.class)
public class SettingMicroGainTest {

    /**
     * The application context that RecorderPreference reads from and writes to, the same one the
     * activity uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // The loudest sample of the first frames of an MP3 file.
    private static int peak(File mp3) {
        LameDecoder decoder = new LameDecoder(mp3.getPath());
        // One decoded frame of 1152 16-bit samples, 2304 bytes, read as little-endian shorts to
        // match the PCM the decoder writes.
        ByteBuffer frame = ByteBuffer.allocate(1152 * 2).order(ByteOrder.LITTLE_ENDIAN);
        int peak = 0;
        // Only the first 30 decode calls are scanned, so the peak reflects the start of the
        // recording and not the whole file.
        for (int i = 0; i < 30; i++) {
            decoder.decode(frame, true);
            for (int j = 0; j < 1152; j++) {
                // getShort with an absolute index leaves the buffer position untouched, so the
                // same buffer can be refilled on the next decode.
                peak = Math.max(peak, Math.abs(frame.getShort(j * 2)));
            }
        }
        decoder.close();
        return peak;
    }

    @Test
    public void manualLevelStoredOnReleaseMakesTheRecordingLouder() throws Exception {
        MicroAudjustActivity screen = Robolectric.buildActivity(MicroAudjustActivity.class).setup().get();
        SeekBar bar = screen.findViewById(R.id.progress_seekbar_micro_audjust);
        // The screen starts in auto mode with fresh preferences, so the level bar is locked until
        // manual is chosen.
        assertFalse(bar.isEnabled());
        screen.findViewById(R.id.rad_button_handle).performClick();
        assertTrue(bar.isEnabled());
        bar.setProgress(10);
        // Moving the bar alone stores nothing. The gain is written only when tracking stops, which
        // the next line fires by hand because no real touch happens.
        assertEquals(0, RecorderPreference.getDbGain(app));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(10, RecorderPreference.getDbGain(app));

        // 10 dB is about 3.16 times the microphone's level of 8000.
        int peak = peak(SettingRecorder.record());
        // Worked number: 8000 × 10^(10/20) ≈ 25300, so 20000 leaves a margin, while an unamplified
        // tone at about 8000 would fail.
        assertTrue("peak " + peak, peak > 20000);
    }

    @Test
    public void autoModeDisablesTheLevelAndClearsTheGain() {
        RecorderPreference.setIsHandler(app, true);
        // Seeded before setup so the screen opens in manual mode with 6 dB shown on the bar.
        RecorderPreference.setDbGain(app, 6);
        MicroAudjustActivity screen = Robolectric.buildActivity(MicroAudjustActivity.class).setup().get();
        SeekBar bar = screen.findViewById(R.id.progress_seekbar_micro_audjust);
        assertTrue(bar.isEnabled());
        assertEquals(6, bar.getProgress());
        screen.findViewById(R.id.rad_button_auto).performClick();
        assertFalse(bar.isEnabled());
        // Choosing auto does two things: it clears the manual flag and resets the stored gain to
        // 0.
        assertFalse(RecorderPreference.isHandler(app));
        assertEquals(0, RecorderPreference.getDbGain(app));
    }

    @Test
    public void backToManualShowsTheClearedGain() {
        RecorderPreference.setIsHandler(app, true);
        RecorderPreference.setDbGain(app, 6);
        MicroAudjustActivity screen = Robolectric.buildActivity(MicroAudjustActivity.class).setup().get();
        screen.findViewById(R.id.rad_button_auto).performClick();
        screen.findViewById(R.id.rad_button_handle).performClick();
        SeekBar bar = screen.findViewById(R.id.progress_seekbar_micro_audjust);
        // After auto has cleared the gain, switching back to manual shows the stored value (0),
        // not the 6 seen before.
        assertEquals(RecorderPreference.getDbGain(app), bar.getProgress());
    }
}
