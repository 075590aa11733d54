package com.android.misoundrecorder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Test helper: the preference classes cache SharedPreferences in static fields across tests. */
public final class Prefs {
    private Prefs() {
    }

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{RecorderPreference.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && android.content.SharedPreferences.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
