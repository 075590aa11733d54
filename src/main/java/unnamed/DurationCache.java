package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Durations already read from the files' metadata, as display text ("02:05"), keyed by path. Kept
 * for the life of the process; read and written from any thread.
 */
public final class DurationCache {
    private static final ConcurrentHashMap<String, String> durations = new ConcurrentHashMap<>();

    private DurationCache() {
    }

    // Null when the path was not read yet.
    public static String get(String path) {
        return path == null ? null : durations.get(path);
    }

    public static void put(String path, String duration) {
        if (path != null && duration != null) {
            durations.put(path, duration);
        }
    }
}
