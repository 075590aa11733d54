/*
 * Maintains the stored folder list as a JSON string list in shared preferences, newest first and
 * at most 10 entries, and makes a chosen folder the recorder's save path through
 * RecorderPreference. When no list parses from preferences, a default list is built from older
 * preference keys and known recorder paths. Every read drops empty paths and paths that do not
 * exist on disk, so callers see the list as the filesystem stands at that moment. The app's own
 * external files directory is resolved once and cached in a static field.
 */
package vr.audio.voicerecorder.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;
import com.anggrayudi.storage.file.DocumentFileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import unnamed.AudioUtils;

import vr.audio.voicerecorder.R;

public abstract class StorageUtils {
    public static final String PREFERENCE_STORAGE = "PREFERENCE_STORAGE";
    private static final String PREF_LIST_FOLDER = "PREF_LIST_FOLDER";
    public static final String defaultFolder;
    /**
     * Empty means not yet resolved; it stays empty while getExternalFilesDir returns null, so each
     * later call tries again.
     */
    public static String cachedAppDir = "";

    static {
        defaultFolder = Environment.getExternalStorageDirectory() + File.separator + "vrecorder";
    }

    /**
     * Moves folderPath to the front of the list, trims it to 10 entries, and makes it the save path. For
     * example, with 10 stored folders a new one lands at index 0 and the last is dropped. An
     * existing entry is removed first, so it appears only once.
     */
    public static String selectFolder(Context context, String folderPath) {
        ArrayList<String> folderList = getFolderList(context);
        folderList.remove(folderPath);
        folderList.add(0, folderPath);
        // Trims from the end: with 12 entries, index 11 and then index 10 are removed, leaving 10.
        for (int index = folderList.size() - 1; index >= 10; index--) {
            Log.i("Setting", "Jordan: setOnFolderSelected = " + folderList.remove(index));
        }
        saveFolderList(context, folderList);
        RecorderPreference.setChangSavePath(context, folderPath);
        return folderPath;
    }

    /**
     * Skips null, empty and repeated paths while keeping the order of first appearance, so the
     * current save path leads the default list.
     */
    public static void addIfValid(ArrayList list, String path) {
        if (!TextUtils.isEmpty(path) && !list.contains(path)) {
            list.add(path);
        }
    }

    /**
     * Same as selectFolder, with the path taken from the DocumentFile.
     */
    public static String selectFolderFromDocument(Context context, DocumentFile document) {
        // The path comes from the DocumentFile instead of the caller; the rest matches
        // selectFolder step for step.
        String path = DocumentFileUtils.getAbsolutePath(document, context);
        ArrayList<String> folderList = getFolderList(context);
        folderList.remove(path);
        folderList.add(0, path);
        for (int index = folderList.size() - 1; index >= 10; index--) {
            Log.i("Setting", "Jordan: setOnFolderSelected = " + folderList.remove(index));
        }
        saveFolderList(context, folderList);
        RecorderPreference.setChangSavePath(context, path);
        return path;
    }

    public static String getSavePathLabel(Context context) {
        String changSavePath = RecorderPreference.getChangSavePath(context);
        // This uses contains, not equals, so subfolders of the app directory also show the app
        // storage label. An unresolved (empty) app directory matches nothing.
        return !TextUtils.isEmpty(getAppDir(context)) && changSavePath.contains(getAppDir(context)) ? context.getResources().getString(R.string.app_storage) : changSavePath;
    }

    public static String getAppDir(Context context) {
        if (TextUtils.isEmpty(cachedAppDir)) {
            File externalFilesDir = context.getExternalFilesDir("");
            Log.d("StorageUtils", "Jordan: getExternalFilesDir == null is " + (externalFilesDir == null));
            File appFilesDir = context.getExternalFilesDir("");
            if (appFilesDir == null) {
                Log.d("StorageUtils", "Jordan: getExternalFilesDir('') return NULL");
                return "";
            }
            cachedAppDir = appFilesDir.getAbsolutePath();
        }
        return cachedAppDir;
    }

    public static ArrayList<String> getFolderList(Context context) {
        // A null parse result, as when nothing has been stored, falls back to the defaults; they
        // are not saved here, so they are rebuilt on each read until a list is saved.
        ArrayList<String> storedFolders = new Gson().fromJson(context.getSharedPreferences(PREFERENCE_STORAGE, Context.MODE_PRIVATE).getString(PREF_LIST_FOLDER, ""), new TypeToken<ArrayList<String>>() {}.getType());
        if (storedFolders == null) {
            storedFolders = getDefaultFolders(context);
        }
        ArrayList<String> folders = new ArrayList<>();
        for (String item : storedFolders) {
            // A folder that no longer exists is hidden from this read, and the next save drops it
            // from preferences for good.
            if (!TextUtils.isEmpty(item) && new File(item).exists()) {
                folders.add(item);
            }
        }
        return folders;
    }

    public static ArrayList<String> getDefaultFolders(Context context) {
        // Older path keys are read from a separate preferences file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("location_recorder", Context.MODE_PRIVATE);
        String changSavePath = RecorderPreference.getChangSavePath(context);
        String oldPath1 = sharedPreferences.getString("path_recorder_old_1", null);
        String oldPath2 = sharedPreferences.getString("path_recorder_old_2", null);
        String oldPath3 = sharedPreferences.getString("path_recorder_old_3", null);
        String v9pathDefault = RecorderPreference.getV9pathDefault(context);
        ArrayList<String> folders = new ArrayList<>();
        addIfValid(folders, changSavePath);
        addIfValid(folders, oldPath1);
        addIfValid(folders, oldPath2);
        addIfValid(folders, oldPath3);
        addIfValid(folders, v9pathDefault);
        addIfValid(folders, RecorderService.pathExtSDCard);
        // The record directory is only offered on Android 11 or later.
        if (AudioUtils.isAndroid11OrLater()) {
            addIfValid(folders, AudioUtils.getRecordDirectory());
        }
        return folders;
    }

    public static boolean isNoteStorageEnabled(Context context) {
        // Reads as true until set otherwise.
        return context.getSharedPreferences(PREFERENCE_STORAGE, Context.MODE_PRIVATE).getBoolean("PREF_NOTE_STORAGE", true);
    }

    public static void removeFolder(Context context, String folderPath) {
        ArrayList<String> folderList = getFolderList(context);
        // Preferences are written only when the path was actually in the filtered list.
        if (folderList.remove(folderPath)) {
            saveFolderList(context, folderList);
        }
    }

    public static void saveFolderList(Context context, ArrayList folders) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getFolderList already sees the new list.
        context.getSharedPreferences(PREFERENCE_STORAGE, Context.MODE_PRIVATE).edit().putString(PREF_LIST_FOLDER, new Gson().toJson(folders)).apply();
    }

    public static void setNoteStorageEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFERENCE_STORAGE, Context.MODE_PRIVATE).edit().putBoolean("PREF_NOTE_STORAGE", enabled).apply();
    }
}
