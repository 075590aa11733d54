package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the main screen works out once at start (see StartupTask), shared until the main screen
 * is destroyed.
 */
public final class SharedCache {
    public static final String KEY_SAVE_PATH = "save_path";

    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    private SharedCache() {
    }

    public static void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static Object get(String key) {
        return values.get(key);
    }

    public static void clear() {
        values.clear();
    }
}
