package unnamed;

import android.text.TextUtils;

import java.io.File;

/**
 * Finds the removable SD card.
 */
public class SdCardUtils {

    /**
     * The first SECONDARY_STORAGE entry that is a readable folder, or null when there is none.
     */
    public static String getSdCardPath() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(secondary)) {
            return null;
        }
        for (String path : secondary.split(File.pathSeparator)) {
            File dir = new File(path);
            if (dir.isDirectory() && dir.canRead()) {
                return path;
            }
        }
        return null;
    }
}
