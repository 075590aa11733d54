/*
 * Groups strings under one key: it starts with a single value, add appends more with duplicates
 * kept, and getValues returns the live list.
 */
package unnamed;

import java.util.ArrayList;

public final class StringGroup {

    public final GroupKey key;
    public final ArrayList values;

    public StringGroup(GroupKey groupKey, String value) {
        this.key = groupKey;
        ArrayList arrayList = new ArrayList();
        this.values = arrayList;
        arrayList.add(value);
    }

    public final GroupKey getKey() {
        return this.key;
    }

    public final ArrayList getValues() {
        return this.values;
    }

    public final void add(String value) {
        this.values.add(value);
    }
}
