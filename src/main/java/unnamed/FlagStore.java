/*
 * Keeps lists of flag definitions and reads or writes their values through the flag registry and a
 * preferences editor. collectPrimaryValues gathers the non-empty values of the registered string
 * flags plus the ConfigFlagLists values. collectAllValues adds the extraStringFlags values and the
 * secondary values on top. applyConfiguration writes the editor flags from a JSON configuration
 * and saves the raw JSON.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class FlagStore {
    public final List editorFlags = new ArrayList<>();
    public final List stringFlags = new ArrayList<>();
    public final List extraStringFlags = new ArrayList<>();

    public final List collectPrimaryValues() {
        List list = new ArrayList<>();
        for (FlagDefinition flag : (List<FlagDefinition>) this.stringFlags) {
            String value = (String) FlagManager.registry().get(flag);
            // Null or empty values are skipped, so a flag with no value adds nothing.
            if (!TextUtils.isEmpty(value)) {
                list.add(value);
            }
        }
        list.addAll(ConfigFlagLists.getFlagValues());
        return list;
    }

    public final List collectAllValues() {
        List list = collectPrimaryValues();
        for (FlagDefinition flag : (List<FlagDefinition>) this.extraStringFlags) {
            String value = (String) FlagManager.registry().get(flag);
            if (!TextUtils.isEmpty(value)) {
                list.add(value);
            }
        }
        list.addAll(ConfigFlagLists.getSecondaryFlagValues());
        return list;
    }

    public final void registerStringFlag(FlagDefinition flag) {
        this.stringFlags.add(flag);
    }

    public final void registerEditorFlag(FlagDefinition flag) {
        this.editorFlags.add(flag);
    }

    public final void applyConfiguration(SharedPreferences.Editor editor, int version, JSONObject configuration) {
        for (FlagDefinition flag : (List<FlagDefinition>) this.editorFlags) {
            // Only flags whose source is 1 are copied from the configuration; the rest are left as
            // they are in the editor.
            if (flag.getSource() == 1) {
                flag.write(editor, flag.read(configuration));
            }
        }

        // The editor is not committed here, so nothing is saved until the caller applies or
        // commits it.
        if (configuration != null) {
            editor.putString("flag_configuration", configuration.toString());
        } else {
            Logger.info("Flag Json is null.");
        }
    }
}
