package vr.audio.voicerecorder;

import androidx.work.impl.WorkManagerImpl;

import com.android.misoundrecorder.RecorderPreference;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric creates the application anew for every test in one JVM, where a phone starts a new
 * process. Before each creation this clears what a process start would: WorkManager's singleton
 * (RecorderApplication initialises it) and the preference caches held in static fields.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        WorkManagerImpl.setDelegate(null);
        try {
            for (Field field : RecorderPreference.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && android.content.SharedPreferences.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
