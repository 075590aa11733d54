/*
 * Robolectric tests that drive StorageActivity. Each test seeds the saved folder list through
 * StorageUtils.saveFolderList, builds the screen, clicks a row, item or button, and then reads
 * back the save path from RecorderPreference and the list from StorageUtils. The system folder
 * picker is simulated. pick takes the ACTION_OPEN_DOCUMENT_TREE intent the screen started and
 * registers the Folders provider under the external storage documents authority. It then answers
 * with a tree URI for a folder under external storage. Tests that use the picker call phoneStorage
 * first, so a mounted primary volume exists at the external storage directory.
 */
package vr.audio.voicerecorder.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.misoundrecorder.RecorderPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import vr.audio.voicerecorder.R;

/** The save-location screen: the folder list, picking, adding and removing a folder. */
@RunWith(RobolectricTestRunner.class)
public class SettingStorageTest {

    /**
     * The application the built activities run in, so preferences and lists written through it are
     * the ones the screen reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The system's storage documents as the folder picker hands them out: each one a folder the app may write. */
    public static class Folders extends ContentProvider {
        /**
         * Whatever the URI, answers exactly one row that describes a directory in which children
         * can be created, so every picked tree passes as a writable folder.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Per requested column: the MIME type column gets the directory type, the flags
                // column gets FLAG_DIR_SUPPORTS_CREATE, and every other column gets the tree
                // document id. For example, a tree id of "primary:SettingSongs" also fills the id
                // and name columns.
                row[i] = columns[i].equals(Document.COLUMN_MIME_TYPE) ? Document.MIME_TYPE_DIR
                        : columns[i].equals(Document.COLUMN_FLAGS) ? Document.FLAG_DIR_SUPPORTS_CREATE
                        : DocumentsContract.getTreeDocumentId(uri);
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded. The remaining methods only satisfy
         * ContentProvider, because the picker flow here only queries.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * mkdirs leaves an existing folder as it is, so tests can create the same name again. The
     * folder lives under the external storage directory, which the primary volume from
     * phoneStorage maps to.
     */
    private static File folder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.mkdirs();
        return folder;
    }

    /**
     * The list is saved before the activity is built so that its creation reads it. Calling with
     * no folders saves an empty list. setup runs the activity through create, start and resume.
     */
    private StorageActivity open(File... folders) {
        // The folders added before.
        ArrayList<String> paths = new ArrayList<>();
        for (File folder : folders) {
            paths.add(folder.getPath());
        }
        // Replaces whatever list a previous open call saved.
        StorageUtils.saveFolderList(app, paths);
        return Robolectric.buildActivity(StorageActivity.class).setup().get();
    }

    /**
     * Gives null for a position that is not laid out, so callers must use rows that are visible on
     * a fresh screen.
     */
    private static RecyclerView.ViewHolder row(StorageActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_storage);
        return list.findViewHolderForAdapterPosition(position);
    }

    // The system's folder picker answers with the folder the user chose on the phone's storage.
    private void pick(StorageActivity screen, String folder) {
        // Fails the test unless the last action started the tree picker for a result.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Provides the authority the tree URI below names, so the screen's queries on the chosen
        // tree reach Folders.
        Robolectric.setupContentProvider(Folders.class, "com.android.externalstorage.documents");
        // The document id is the volume id plus the relative path. For example,
        // "primary:SettingSongs" is expected by the tests to resolve to <external
        // storage>/SettingSongs.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:" + folder);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        // Runs work the result handler posted to the main thread, so the assertions see its
        // effects.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A primary, emulated, mounted volume for this user, rooted at the same directory that
     * folder() creates into.
     */
    private void phoneStorage() {
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
    }

    /**
     * The second half reopens the screen with the same saved list. Choosing the default item must
     * put the app folder in front of the list: [app dir, SettingTalks].
     */
    @Test
    public void listedFoldersAndTheAppFolderArePickedAsTheSavePath() {
        File talks = folder("SettingTalks");
        StorageActivity screen = open(talks);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_storage)).getAdapter().getItemCount());
        assertEquals("SettingTalks", ((TextView) row(screen, 0).itemView.findViewById(R.id.tv_name)).getText().toString());
        row(screen, 0).itemView.performClick();
        assertEquals(talks.getPath(), RecorderPreference.getChangSavePath(app));
        assertTrue(screen.isFinishing());

        screen = open(talks);
        screen.findViewById(R.id.item_storage_default).performClick();
        assertEquals(StorageUtils.getAppDir(app), RecorderPreference.getChangSavePath(app));
        assertEquals(app.getString(R.string.app_storage), StorageUtils.getSavePathLabel(app));
        assertEquals(Arrays.asList(StorageUtils.getAppDir(app), talks.getPath()), StorageUtils.getFolderList(app));
    }

    /**
     * Starts from an empty list. One pick must both set the save path and add a single row.
     */
    @Test
    public void folderAddedThroughThePickerBecomesTheSavePath() {
        phoneStorage();
        File songs = folder("SettingSongs");
        StorageActivity screen = open();
        screen.findViewById(R.id.btn_add_new).performClick();
        pick(screen, "SettingSongs");
        assertEquals(songs.getPath(), RecorderPreference.getChangSavePath(app));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_storage)).getAdapter().getItemCount());
    }

    /**
     * The folder is deleted after the screen has loaded it. The click must then ask for access, as
     * "<grant_folder>: <path>", and must not close the screen.
     */
    @Test
    public void folderWithoutAccessAsksForTheGrantFirst() {
        phoneStorage();
        File gone = folder("SettingGone");
        StorageActivity screen = open(gone);
        gone.delete();
        row(screen, 0).itemView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.grant_folder) + ": " + gone.getPath(), shadowOf(dialog).getMessage().toString());
        assertFalse(screen.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The folder is recreated before the pick answers, so the granted tree points at an
        // existing directory.
        gone.mkdirs();
        pick(screen, "SettingGone");
        assertEquals(gone.getPath(), RecorderPreference.getChangSavePath(app));
        assertTrue(screen.isFinishing());
    }

    /**
     * The save path is the first listed folder. Removing it from row 0's menu must reset the path
     * to the app folder and leave only SettingKept.
     */
    @Test
    public void removingTheSaveFolderFallsBackToTheAppFolder() {
        File old = folder("SettingOld");
        File kept = folder("SettingKept");
        RecorderPreference.setChangSavePath(app, old.getPath());
        StorageActivity screen = open(old, kept);
        // The more button opens a confirm dialog; its positive button removes the row.
        row(screen, 0).itemView.findViewById(R.id.iv_more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(StorageUtils.getAppDir(app), RecorderPreference.getChangSavePath(app));
        assertEquals(Arrays.asList(kept.getPath()), StorageUtils.getFolderList(app));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_storage)).getAdapter().getItemCount());
    }
}
