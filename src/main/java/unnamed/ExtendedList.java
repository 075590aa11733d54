/*
 * List that is also RandomAccess and adds three abstract operations for implementers to supply.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface ExtendedList extends List, RandomAccess {
    void clearEntries();

    boolean isFull();

    ExtendedList subListFrom(int index);
}
