package unnamed;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileType;

import java.io.File;

/**
 * Names of the recycle bin's files: shown without the trash prefix, and given back on restore.
 */
public final class FileUtils {

    private FileUtils() {
    }

    // "trash_memo.mp3" shows as "memo.mp3"; other names are shown as they are.
    public static String formatName(String name) {
        if (name != null && name.startsWith(TrashUtils.TRASH_PREFIX)) {
            return name.substring(TrashUtils.TRASH_PREFIX.length());
        }
        return name;
    }

    /**
     * Renames a trash file back to its name without the prefix, in the same folder. False when the
     * file cannot be reached or renamed.
     */
    public static boolean restore(Context context, File file) {
        DocumentFile document = DocumentFileCompat.fromFile(context, file, DocumentFileType.FILE, true, true);
        return document != null && document.renameTo(formatName(file.getName()));
    }
}
