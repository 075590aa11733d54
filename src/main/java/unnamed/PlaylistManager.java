package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The play queue shared by the list screen and the player: the files that play one after another
 * and the path of the current one ("" when none). The current path may name a file outside the
 * queue, as when one recording is opened on its own.
 */
public final class PlaylistManager {
    public static String currentPath = "";
    private static List<AudioFileInfo> items = new ArrayList<>();

    private PlaylistManager() {
    }

    public static void setCurrentPath(String path) {
        currentPath = path;
    }

    public static boolean isCurrentEmpty() {
        return TextUtils.isEmpty(currentPath);
    }

    /** The queue itself, not a copy: callers remove and reorder entries in place. */
    public static List<AudioFileInfo> getItems() {
        return items;
    }

    /** With {@code copy} the queue gets its own list, so queue edits leave the caller's list alone. */
    public static void setItems(List<AudioFileInfo> list, boolean copy) {
        items = copy ? new ArrayList<>(list) : list;
    }

    public static int size() {
        return items.size();
    }

    /** The entry at {@code index}, or null when the index is outside the queue. */
    public static AudioFileInfo get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** The entry of the current path, or null when it is not in the queue. */
    public static AudioFileInfo getCurrent() {
        return isCurrentEmpty() ? null : findByPath(currentPath);
    }

    /** Index of the current entry, -1 when it is not in the queue. */
    public static int getCurrentIndex() {
        return items.indexOf(getCurrent());
    }

    public static AudioFileInfo findByPath(String path) {
        for (AudioFileInfo item : items) {
            if (TextUtils.equals(item.path, path)) return item;
        }
        return null;
    }

    public static void removeByPath(String path) {
        AudioFileInfo item = findByPath(path);
        if (item != null) items.remove(item);
    }

    /** True unless the player is playing, so no queue row shows as playing. */
    public static boolean isPaused() {
        return !AudioPlayer.isPlaying();
    }

    /** Play the current file again from the start. */
    public static void replayCurrent(Context context) {
        if (!isCurrentEmpty()) AudioPlayer.prepare(context, currentPath);
    }

    /** Make the next entry current and play it; after the last entry nothing more plays. */
    public static void playNext(Context context) {
        AudioFileInfo next = get(getCurrentIndex() + 1);
        if (next != null) {
            setCurrentPath(next.path);
            AudioPlayer.prepare(context, next.path);
        }
    }

    /** Like playNext, but the last entry is followed by the first. */
    public static void playNextCircular(Context context) {
        if (items.isEmpty()) return;
        AudioFileInfo next = get((getCurrentIndex() + 1) % items.size());
        setCurrentPath(next.path);
        AudioPlayer.prepare(context, next.path);
    }
}
