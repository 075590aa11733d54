/*
 * One Robolectric test opens every listed screen and checks that it has a content view, then opens
 * the player and the ringtone editor on a real WAV file. The file is written first as raw zero
 * bytes, and WavHeaderWriter then adds a header, so both file-based screens have valid audio to
 * load.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PlaylistManager;
import unnamed.WavHeaderWriter;

import vr.audio.voicerecorder.cloud.CloudActivity;
import vr.audio.voicerecorder.cloud.CloudSettingActivity;
import vr.audio.voicerecorder.cloud.ListCloudActivity;
import vr.audio.voicerecorder.faq.FAQActivity;
import vr.audio.voicerecorder.ringdroid.RingtoneEditActivity;
import vr.audio.voicerecorder.storage.StorageActivity;
import vr.audio.voicerecorder.trash.RecycleBinActivity;
import vr.audio.voicerecorder.treeview.TreeViewActivity;

/** Every screen the manifest declares opens and shows its content. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            // 32000 zero bytes are one second of silence at 16000 Hz, mono, 16-bit: 16000 samples
            // times 2 bytes.
            out.write(new byte[32000]);
        }
        WavHeaderWriter.writeHeader(RuntimeEnvironment.getApplication(), new WavHeaderWriter.Header(16000, (short) 1, (short) 16), wav.getPath());
        Class<?>[] screens = {MainActivity.class, ListFileActivity.class, SettingActivity.class, PrefixNameActivity.class, MicroAudjustActivity.class,
                InfoActivity.class, PrivacyActivity.class, RemoveAdsActivity.class,
                StorageActivity.class, RecycleBinActivity.class, FAQActivity.class,
                CloudActivity.class, CloudSettingActivity.class, ListCloudActivity.class,
                TreeViewActivity.class};
        for (Class<?> screen : screens) {
            // Each screen is built through its full lifecycle, and a null content view fails with
            // the screen's name.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertNotNull(screen.getSimpleName(), activity.findViewById(android.R.id.content));
        }
        // The playlist's current path is set before opening the player on the same file.
        PlaylistManager.setCurrentPath(wav.getAbsolutePath());
        Intent play = new Intent(RuntimeEnvironment.getApplication(), FilePlayActivity.class)
                .putExtra("extra_string_file_path", wav.getAbsolutePath());
        assertFalse(Robolectric.buildActivity(FilePlayActivity.class, play).setup().get().isFinishing());
        // The editor receives the file path as the intent's data.
        Intent edit = new Intent("android.intent.action.EDIT", Uri.parse(wav.getAbsolutePath()));
        Activity editor = Robolectric.buildActivity(RingtoneEditActivity.class, edit).setup().get();
        assertFalse(editor.isFinishing());
    }
}
