package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.android.misoundrecorder.RecorderPreference;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Imports audio files picked in the system document picker: each one is copied into the folder
 * recordings are saved to, where the list finds it.
 */
public final class FilePickerHelper {
    // The path reported for a picked file the list cannot show.
    public static final String NOT_SUPPORTED = "isNotFileSupport";

    public static volatile FilePickerHelper instance;

    public final Context context;
    // One copy at a time, in the order the files were picked.
    public final Executor executor = Executors.newSingleThreadExecutor();

    public FilePickerHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FilePickerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FilePickerHelper.class) {
                if (instance == null) {
                    instance = new FilePickerHelper(context);
                }
            }
        }
        return instance;
    }

    // Audio documents, several at once.
    public Intent createPickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    /**
     * Copies the document at uri into the save folder, off the main thread. The result is the
     * file's name and its new path; a file that is not .mp3, .wav or .m4a (the types the list
     * shows) is not copied and gets the path NOT_SUPPORTED. A name already in the folder gets a
     * number: "memo (1).mp3".
     */
    public Task<Pair<String, String>> importFromUri(ContentResolver resolver, Uri uri) {
        return Tasks.call(executor, () -> {
            String name = queryName(resolver, uri);
            if (!isSupported(name)) {
                return Pair.create(name, NOT_SUPPORTED);
            }
            File folder = new File(RecorderPreference.getChangSavePath(context));
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            File target = uniqueFile(folder, name);
            try (InputStream in = resolver.openInputStream(uri);
                 OutputStream out = new FileOutputStream(target)) {
                if (in == null) {
                    throw new IOException("Cannot open " + uri);
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                target.delete();
                throw e;
            }
            return Pair.create(name, target.getPath());
        });
    }

    public static boolean isSupported(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Case-sensitive, as the list's own match is.
        return name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".m4a");
    }

    // The display name the provider gives, else the last segment of the uri.
    public static String queryName(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (Exception ignored) {
        }
        return uri.getLastPathSegment();
    }

    public static File uniqueFile(File folder, String name) {
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
        }
        return file;
    }
}
