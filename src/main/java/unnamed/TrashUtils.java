package unnamed;

import androidx.core.util.Pair;

import java.io.File;

/**
 * The recycle bin keeps a deleted recording in its own folder under the name "trash_" + name;
 * FileUtils.restore gives it its name back.
 */
public final class TrashUtils {
    public static final String TRASH_PREFIX = "trash_";

    private TrashUtils() {
    }

    /**
     * The trash path and the trash name of file: "/x/rec/memo.mp3" gives "/x/rec/trash_memo.mp3"
     * and "trash_memo.mp3". Null for a file without a parent folder.
     */
    public static Pair<String, String> createTrashEntry(File file) {
        if (file == null || file.getParentFile() == null) {
            return null;
        }
        String trashName = TRASH_PREFIX + file.getName();
        return Pair.create(new File(file.getParentFile(), trashName).getPath(), trashName);
    }
}
