/*
 * Collects the non-empty values of a fixed set of string flags into lists. getFlagValues reads a
 * primary group in a set order, and getSecondaryFlagValues reads a single flag. Both route every
 * flag through addFlagValue, which drops null or empty values.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ConfigFlagLists
{
    /**
     * The list keeps the call order below, and it may be shorter than the number of flags read, or
     * empty. For example, if only experimentIdB has a value, the list holds just that one string.
     */
    public static List getFlagValues() {
        final ArrayList<String> list = new ArrayList<String>();
        addFlagValue(list, Flag.ofString("gad:dynamite_module:experiment_id", ""));
        addFlagValue(list, FlagDefinitions.experimentIdA);
        addFlagValue(list, FlagDefinitions.experimentIdB);
        addFlagValue(list, FlagDefinitions.experimentIdC);
        addFlagValue(list, FlagDefinitions.experimentIdD);
        addFlagValue(list, FlagDefinitions.experimentIdE);
        addFlagValue(list, FlagDefinitions.experimentIdU);
        addFlagValue(list, FlagDefinitions.experimentIdF);
        addFlagValue(list, FlagDefinitions.experimentIdM);
        addFlagValue(list, FlagDefinitions.experimentIdN);
        addFlagValue(list, FlagDefinitions.experimentIdO);
        addFlagValue(list, FlagDefinitions.experimentIdP);
        addFlagValue(list, FlagDefinitions.experimentIdQ);
        addFlagValue(list, FlagDefinitions.experimentIdR);
        addFlagValue(list, FlagDefinitions.experimentIdS);
        addFlagValue(list, FlagDefinitions.experimentIdT);
        addFlagValue(list, FlagDefinitions.experimentIdG);
        addFlagValue(list, FlagDefinitions.experimentIdH);
        addFlagValue(list, FlagDefinitions.experimentIdI);
        addFlagValue(list, FlagDefinitions.experimentIdJ);
        addFlagValue(list, FlagDefinitions.experimentIdK);
        addFlagValue(list, FlagDefinitions.experimentIdL);
        return list;
    }
    
    public static List getSecondaryFlagValues() {
        final ArrayList<String> list = new ArrayList<String>();
        addFlagValue(list, SecondaryFlagDefinitions.experimentId);
        return list;
    }
    
    public static void addFlagValue(final List list, final Flag flag) {
        // The cast assumes every flag passed in holds a String value.
        final String s = (String) flag.getValue();
        // TextUtils.isEmpty is true for both null and "", so neither kind of value is added.
        if (!TextUtils.isEmpty(s)) {
            list.add(s);
        }
    }
}
