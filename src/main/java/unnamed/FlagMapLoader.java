/*
 * Builds a FlagSnapshot by parsing each comma-separated name from FlagManager's name list. The map
 * stays empty when the list is null or empty, or when the device SDK is below the configured
 * minimum.
 */
package unnamed;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class FlagMapLoader implements Callable<FlagSnapshot> {

    public static final FlagMapLoader INSTANCE = new FlagMapLoader();

    @Override
    public final FlagSnapshot call() {
        final Map<String, Object> map = new HashMap<>();
        final String nameList = (String) FlagManager.getInstance().get(FlagKeys.NAME_LIST);
        if (nameList != null && !nameList.isEmpty()
                && Build.VERSION.SDK_INT >= (Integer) FlagManager.getInstance().get(FlagKeys.MIN_SDK_VERSION)) {
            // A limit of -1 keeps trailing empty strings, so "a,b," yields "a", "b" and "", and
            // all three are parsed.
            for (final String flag : nameList.split(",", -1)) {
                map.put(flag, FlagParser.parse(flag));
            }
        }
        return new FlagSnapshot(map);
    }
}
