package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

/**
 * One recording as the lists show it: path, name, last-modified time and size in bytes, plus the
 * row's checked state. Two infos are equal when their paths are, so a reloaded list still finds
 * the items of the old one. Serializable, as the player receives one in its extras.
 */
public class AudioFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public String name;
    public long lastModified;
    public long size;
    public boolean selected;

    // Null while no path is set, as in the empty info handed to the player.
    public File getFile() {
        return path == null ? null : new File(path);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setChecked(boolean checked) {
        selected = checked;
    }

    /**
     * Checks the items of fresh that were checked in old (equal, so the same path) and unchecks the
     * others, so a reload keeps what the user chose.
     */
    public static void keepChecked(List<?> old, List<?> fresh) {
        HashSet<Object> checked = new HashSet<>();
        for (Object item : old) {
            if (((AudioFileInfo) item).isSelected()) {
                checked.add(item);
            }
        }
        for (Object item : fresh) {
            ((AudioFileInfo) item).setChecked(checked.contains(item));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof AudioFileInfo && TextUtils.equals(path, ((AudioFileInfo) obj).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
