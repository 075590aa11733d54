package com.android.misoundrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecorderPreferenceTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void formatIsMp3UnlessWavIsChosen() {
        assertFalse(RecorderPreference.isFormatWAV(context));
        RecorderPreference.setExtension(context, RecorderPreference.EXTENSION_WAV);
        assertTrue(RecorderPreference.isFormatWAV(context));
        RecorderPreference.setExtension(context, 2);
        assertEquals(RecorderPreference.EXTENSION_MP3, RecorderPreference.getExtension(context));
    }

    @Test
    public void sampleRateAndChannelsAreReadBackAsStored() {
        assertEquals(44100, RecorderPreference.getSampleRate(context));
        assertEquals("44 kHz", RecorderPreference.showQuality(context));
        RecorderPreference.setSampleRate(context, 16000);
        RecorderPreference.setChanelConfig(context, 12);
        assertEquals(16000, RecorderPreference.getSampleRate(context));
        assertEquals("16 kHz", RecorderPreference.showQuality(context));
        assertEquals(12, RecorderPreference.getMode(context));
        RecorderPreference.setSampleRate(context, 48000);
        assertEquals("", RecorderPreference.showQuality(context));
    }

    @Test
    public void bitrateFollowsTheStoredQuality() {
        assertEquals(128, RecorderPreference.getBitrate(context));
        RecorderPreference.getShared(context).edit().putString("pref_key_quality", "5").commit();
        assertEquals(64, RecorderPreference.getBitrate(context));
        RecorderPreference.getShared(context).edit().putString("pref_key_quality", "3").commit();
        assertEquals(128, RecorderPreference.getBitrate(context));
    }

    @Test
    public void savePathDefaultsUnderExternalStorageUntilSet() {
        assertEquals(Environment.getExternalStorageDirectory() + "/VoiceRecorder",
                RecorderPreference.getChangSavePath(context));
        RecorderPreference.setChangSavePath(context, "/sdcard/Notes");
        assertEquals("/sdcard/Notes", RecorderPreference.getChangSavePath(context));
    }
}
