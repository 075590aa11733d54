/*
 * Robolectric tests of the file-name screen, which returns either the timer-based name or a user
 * prefix in its result intent and stores the choice in RecorderPreference. The prefix flow clicks
 * a row, which opens a rename dialog, and the enter helper fills and confirms whichever dialog is
 * latest. A new prefix resets the file counter, and the next recording made through
 * SettingRecorder is named from the prefix and that counter.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.misoundrecorder.RecorderPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The file-name screen: default name or prefix with a counter, and the rename dialog's options. */
@RunWith(RobolectricTestRunner.class)
public class SettingPrefixNameTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private PrefixNameActivity open() {
        // The "value_timer" extra is the name returned as "prefix_name" when the default option is
        // chosen, as the last test checks.
        Intent intent = new Intent(app, PrefixNameActivity.class).putExtra("value_timer", "2024_05_01_10_00_00");
        return Robolectric.buildActivity(PrefixNameActivity.class, intent).setup().get();
    }

    private static void enter(String prefix) {
        // Takes the latest dialog, so it must be called right after the click that opened the
        // rename dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_prefix_name)).setText(prefix);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void newPrefixRestartsTheCounterAndNamesTheNextRecording() throws Exception {
        // The counter starts at 7 so that the "(1)" in the recorded name proves a new prefix
        // restarted it.
        RecorderPreference.setCountPrefixFile(app, 7);
        PrefixNameActivity screen = open();
        screen.findViewById(R.id.rad_button_prefix).performClick();
        enter("Meeting");
        assertTrue(screen.isFinishing());
        // The screen finishes and hands the prefix back to its caller under "prefix_name".
        assertEquals("Meeting", shadowOf(screen).getResultIntent().getStringExtra("prefix_name"));

        assertEquals("Meeting (1).mp3", SettingRecorder.record().getName());
    }

    @Test
    public void blankPrefixIsRefusedAndAnUnchangedOneKeepsTheCounter() {
        RecorderPreference.setIsPrefix(app, true);
        RecorderPreference.setPrefixFile(app, "Talk");
        RecorderPreference.setCountPrefixFile(app, 5);
        PrefixNameActivity screen = open();
        screen.findViewById(R.id.ln_edit).performClick();
        // A whitespace-only prefix counts as blank: a toast is shown, the screen stays open and
        // the stored prefix is kept.
        enter("   ");
        assertEquals(app.getString(R.string.can_not_rename), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("Talk", RecorderPreference.getPrefixFile(app));
        // Entering the stored prefix again is accepted, but because it is unchanged the counter
        // stays at 5 instead of restarting.
        enter("Talk");
        assertTrue(screen.isFinishing());
        assertEquals(5, RecorderPreference.getCountPrefixFile(app));
    }

    @Test
    public void defaultReturnsTheTimerNameAndTheRowsStoreTheDialogOptions() {
        RecorderPreference.setIsPrefix(app, true);
        PrefixNameActivity screen = open();
        // The toggle button and the checkbox both reflect the ask-name option, which is stored at
        // once.
        screen.findViewById(R.id.btn_toggle_ask).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_ask_name)).isChecked());
        assertTrue(RecorderPreference.getAskName(app));
        // Runs the main-thread work posted by the toggle before the next click.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.cb_hide_delete).performClick();
        assertTrue(RecorderPreference.getHideDelete(app));

        // Choosing default clears the prefix flag and finishes with the timer name given in the
        // intent.
        screen.findViewById(R.id.rad_button_default).performClick();
        assertFalse(RecorderPreference.getIsPrefix(app));
        assertTrue(screen.isFinishing());
        assertEquals("2024_05_01_10_00_00", shadowOf(screen).getResultIntent().getStringExtra("prefix_name"));
    }
}
