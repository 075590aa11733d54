package com.android.misoundrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecorderUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        RecorderPreference.setChangSavePath(context, folder.getRoot().getAbsolutePath());
    }

    @Test
    public void timestampNameWithoutPrefix() {
        String name = RecorderUtils.makeFileNameRecorder(context, ".mp3");
        assertTrue(name, name.matches("\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.mp3"));
    }

    @Test
    public void prefixTakesTheNextFreeCounterAndRemembersIt() throws Exception {
        RecorderPreference.setIsPrefix(context, true);
        RecorderPreference.setPrefixFile(context, "rec");
        new File(folder.getRoot(), "rec.mp3").createNewFile();
        new File(folder.getRoot(), "rec (1).mp3").createNewFile();

        assertEquals("rec (2).mp3", RecorderUtils.makeFileNameRecorder(context, ".mp3"));
        assertEquals(2, RecorderPreference.getCountPrefixFile(context));
    }

    @Test
    public void tempNameAvoidsAnExistingWav() throws Exception {
        RecorderPreference.setIsPrefix(context, true);
        RecorderPreference.setPrefixFile(context, "memo");
        new File(folder.getRoot(), "memo.wav").createNewFile();

        assertEquals("memo (1).temp", RecorderUtils.makeFileNameRecorder(context, ".temp"));
    }
}
