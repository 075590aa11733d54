package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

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
