package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts the listed recordings in place by name, date or size, ascending or descending.
 */
public final class AudioSorter {

    private AudioSorter() {
    }

    // Case-insensitive, so "b.mp3" stays after "A.mp3".
    public static void sortByName(ArrayList<AudioFileInfo> list, boolean ascending) {
        sort(list, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.name, b.name), ascending);
    }

    public static void sortByDate(ArrayList<AudioFileInfo> list, boolean ascending) {
        sort(list, (a, b) -> Long.compare(a.lastModified, b.lastModified), ascending);
    }

    public static void sortBySize(ArrayList<AudioFileInfo> list, boolean ascending) {
        sort(list, (a, b) -> Long.compare(a.size, b.size), ascending);
    }

    public static void sort(ArrayList<AudioFileInfo> list, Comparator<AudioFileInfo> comparator, boolean ascending) {
        Collections.sort(list, ascending ? comparator : Collections.reverseOrder(comparator));
    }
}
