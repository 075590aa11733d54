package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Provides functionality to manipulate items in a bundle. */
public abstract class BundleUtils {

	/**
	 * Gets a Bundle with the given key from the rootBundle. If the resulting bundle is null, an empty Bundle will be
	 * returned.
	 */
	public static Bundle getBundleOrEmpty(Bundle rootBundle, String key) {
		Bundle nestedBundle = rootBundle.getBundle(key);
		if (nestedBundle == null) {
			nestedBundle = new Bundle();
		}
		return nestedBundle;
	}

	/** Puts a Bundle with the given key in the rootBundle. If the provided nestedBundle is null, nothing happens. */
	public static void putBundleIfNotNull(Bundle rootBundle, String key, Bundle nestedBundle) {
		if (nestedBundle != null) {
			rootBundle.putBundle(key, nestedBundle);
		}
	}

	/** Puts a String with the given key in the provided bundle if the value is not null. */
	public static void putStringIfNotNull(Bundle rootBundle, String key, String value) {
		if (value != null) {
			rootBundle.putString(key, value);
		}
	}

	public static void putStringListIfNotNull(Bundle rootBundle, String key, List<String> stringList) {
		if (stringList != null) {
			rootBundle.putStringArrayList(key, new ArrayList<>(stringList));
		}
	}

	public static void putIntIfTrue(Bundle rootBundle, String key, int value, boolean condition) {
		if (condition) {
			rootBundle.putInt(key, value);
		}
	}

	public static void putStringIfTrue(Bundle rootBundle, String key, String value, boolean condition) {
		if (condition && value != null) {
			rootBundle.putString(key, value);
		}
	}

	public static void putBooleanIfTrue(Bundle rootBundle, String key, boolean value, boolean condition) {
		if (condition) {
			rootBundle.putBoolean(key, value);
		}
	}
}
