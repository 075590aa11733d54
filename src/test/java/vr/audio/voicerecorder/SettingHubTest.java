/*
 * Robolectric tests for SettingActivity, which is built once per test through the field. Each row
 * shows the saved value, and a choice made there must be what MainActivity and the next recording
 * then use. The choose helper clicks a row and then picks an item by index in the list dialog it
 * opens. Rows that open other screens are checked through the next started intent, and the
 * file-name row also through the result sent back to it.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vr.audio.voicerecorder.cloud.CloudActivity;
import vr.audio.voicerecorder.cloud.CloudSettingActivity;
import vr.audio.voicerecorder.cloud.CloudUtils;
import vr.audio.voicerecorder.faq.FAQActivity;
import vr.audio.voicerecorder.storage.StorageActivity;

/** The settings hub: each row shows the value in use, and a change is what the app then uses. */
@RunWith(RobolectricTestRunner.class)
public class SettingHubTest {

    /**
     * JUnit builds a new test instance per test method, so each test starts with a fresh settings
     * screen.
     */
    private final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

    private void choose(int row, int item) {
        setting.findViewById(row).performClick();
        // Picks the item at that index in the latest alert dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private String text(int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    @Test
    public void formatRateAndChannelsChosenHereMakeTheNextRecording() throws Exception {
        // Defaults before any choice: MP3, 44 kHz, mono.
        assertEquals("MP3", text(R.id.tv_format));
        assertEquals("44 kHz", text(R.id.tv_sample_rate));
        assertEquals("Mono", text(R.id.tv_channel));
        // Index 1 in each list turns out to be WAV, 16 kHz and stereo, as the next checks show.
        choose(R.id.ln_format, 1);
        choose(R.id.ln_sample_rate, 1);
        choose(R.id.ln_channel, 1);
        assertEquals("WAV", text(R.id.tv_format));
        assertEquals("16 kHz", text(R.id.tv_sample_rate));
        assertEquals("Stereo", text(R.id.tv_channel));

        // The file returned by SettingRecorder.record() is checked as the recording made with
        // these settings.
        File file = SettingRecorder.record();
        byte[] header = new byte[44];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(header);
        }
        ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(header, 0, 4));
        assertEquals("WAVE", new String(header, 8, 4));
        // Offset 22 holds the channel count and offset 24 the sample rate, matching the stereo and
        // 16 kHz choices.
        assertEquals(2, wav.getShort(22));
        assertEquals(16000, wav.getInt(24));
    }

    @Test
    public void optionRowsToggleWhatTheMainScreenUses() {
        CheckBox keepScreen = setting.findViewById(R.id.cb_keep_screen);
        assertFalse(keepScreen.isChecked());
        // Tapping the row, not the box itself, toggles the checkbox.
        setting.findViewById(R.id.ln_keep_screen).performClick();
        assertTrue(keepScreen.isChecked());
        choose(R.id.ln_interface, 1);
        assertEquals("Sound wave", text(R.id.tv_interface));

        // A MainActivity built after the changes must keep the screen on and show the visualizer.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(main.findViewById(R.id.container_visualizer).isShown());
        main.findViewById(R.id.tab_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreensAndShowWhatTheyReturn() {
        // rows and screens are parallel arrays: the row at each index must open the screen at the
        // same index.
        int[] rows = {R.id.ln_location, R.id.ln_micro_gain, R.id.ln_cloud, R.id.ln_about, R.id.ln_privacy, R.id.ln_battery};
        Class<?>[] screens = {StorageActivity.class, MicroAudjustActivity.class, CloudActivity.class, InfoActivity.class,
                PrivacyActivity.class, FAQActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }
        setting.findViewById(R.id.ln_check_fix).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Once a cloud type is set, the same cloud row opens CloudSettingActivity instead of
        // CloudActivity.
        CloudUtils.setCloudType(setting, 1);
        setting.findViewById(R.id.ln_cloud).performClick();
        assertEquals(CloudSettingActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        setting.findViewById(R.id.ln_file_name).performClick();
        Intent prefix = shadowOf(setting).getNextStartedActivity();
        // The prefix screen is handed a timestamp in the same digit pattern as recording names.
        assertTrue(prefix.getStringExtra("value_timer").matches("\\d{4}(_\\d\\d){5}"));
        // A result carrying prefix_name must show up as the file-name row's value.
        shadowOf(setting).receiveResult(prefix, Activity.RESULT_OK, new Intent().putExtra("prefix_name", "Lecture"));
        assertEquals("Lecture", text(R.id.tv_file_name));
    }
}
