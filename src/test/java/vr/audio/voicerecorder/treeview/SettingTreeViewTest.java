/*
 * Robolectric tests of TreeViewActivity, a folder browser started by a plain intent. Each test
 * clicks through its views and reads the result the screen sets before it finishes. tap searches
 * the view tree depth-first for a TextView whose text starts with a label, then clicks the nearest
 * ancestor that has a click listener, as a user tapping a tree row would. Choosing a folder
 * creates a VoiceRecorder folder inside it, yet returns the chosen folder's own path in the
 * "location path" extra. The default button returns the VoiceRecorder folder under external
 * storage.
 */
package vr.audio.voicerecorder.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vr.audio.voicerecorder.R;

/** The other version's folder picker, started by an intent: browse, create the folder, return it. */
@RunWith(RobolectricTestRunner.class)
public class SettingTreeViewTest {

    private final File root = Environment.getExternalStorageDirectory();

    private TreeViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreeViewActivity.class);
        return Robolectric.buildActivity(TreeViewActivity.class, intent).setup().get();
    }

    // Taps the tree row whose label starts with the text.
    private static boolean tap(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(label)) {
            // The label's TextView may have no listener itself, so the click goes to the first
            // ancestor that has one, such as the row.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
            return true;
        }
        // The first match wins. Because labels match as prefixes, a label like "SettingTree" would
        // also match an earlier row named "SettingTreeX".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void chosenFolderIsCreatedAndReturned() {
        new File(root, "SettingTree/Sub").mkdirs();
        TreeViewActivity tree = open();
        View container = tree.findViewById(R.id.container);
        assertTrue(tap(container, "Internal storage"));
        assertTrue(tap(container, "SettingTree"));
        // After the two taps, the status bar holds the selected folder's full path.
        assertEquals(new File(root, "SettingTree").getPath(), ((TextView) tree.findViewById(R.id.status_bar)).getText().toString());
        tree.findViewById(R.id.btn_ok_folder).performClick();
        // OK creates the VoiceRecorder folder inside the selection before the confirmation dialog
        // appears.
        assertTrue(new File(root, "SettingTree/VoiceRecorder").isDirectory());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
        // The returned path is the chosen folder, not the VoiceRecorder folder created in it.
        assertEquals(new File(root, "SettingTree").getPath(), shadowOf(tree).getResultIntent().getStringExtra("location path"));
        assertTrue(tree.isFinishing());
    }

    @Test
    public void defaultFolderButtonReturnsTheDefaultPath() {
        TreeViewActivity tree = open();
        tree.findViewById(R.id.btn_default_folder).performClick();
        // File concatenates as its path, so this expects "<external storage>/VoiceRecorder".
        assertEquals(root + "/VoiceRecorder", shadowOf(tree).getResultIntent().getStringExtra("location path"));
        assertTrue(tree.isFinishing());
    }
}
