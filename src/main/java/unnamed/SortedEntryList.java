package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Keeps names sorted in ascending order by a primary and then a secondary key. */
public final class SortedEntryList {
	public final List<Double> secondaryKeys;
	public final List<Double> primaryKeys;
	public final List<String> names;

	/** Create a new SortedEntryList. */
	public SortedEntryList() {
		names = new ArrayList<>();
		secondaryKeys = new ArrayList<>();
		primaryKeys = new ArrayList<>();
	}

	public static List<Double> getSecondaryKeys(SortedEntryList list) {
		return list.secondaryKeys;
	}

	public static List<Double> getPrimaryKeys(SortedEntryList list) {
		return list.primaryKeys;
	}

	public static List<String> getNames(SortedEntryList list) {
		return list.names;
	}

	/** Adds an entry to the list of sorted entries. */
	public SortedEntryList add(String name, double primaryKey, double secondaryKey) {
		// Entries are kept sorted with the highest values at the end.
		int insertionPoint;
		for (insertionPoint = 0; insertionPoint < names.size(); insertionPoint++) {
			final double existingPrimaryKey = primaryKeys.get(insertionPoint);
			final double existingSecondaryKey = secondaryKeys.get(insertionPoint);
			if (primaryKey < existingPrimaryKey
					|| (primaryKey == existingPrimaryKey && secondaryKey < existingSecondaryKey)) {
				break;
			}
		}
		names.add(insertionPoint, name);
		primaryKeys.add(insertionPoint, primaryKey);
		secondaryKeys.add(insertionPoint, secondaryKey);
		return this;
	}

	/** Returns the iterable representing all the sorted entries. */
	public SortedEntryIterable build() {
		return new SortedEntryIterable(this, null);
	}
}
