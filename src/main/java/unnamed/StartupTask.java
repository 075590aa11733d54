package unnamed;

import android.content.Context;

import com.android.misoundrecorder.RecorderPreference;

import java.io.File;

/**
 * Start-up work of the main screen, run off the main thread: makes sure the save folder exists,
 * once per main screen, and remembers it in SharedCache.
 */
public class StartupTask {
    public final Context context;

    public StartupTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * params is not used; the task needs nothing but the context.
     */
    public void execute(Object params) {
        new Thread(this::prepareSaveFolder, "StartupTask").start();
    }

    public final String prepareSaveFolder() {
        String saved = (String) SharedCache.get(SharedCache.KEY_SAVE_PATH);
        if (saved != null) {
            return saved;
        }
        String path = RecorderPreference.getChangSavePath(context);
        File folder = new File(path);
        if (folder.isDirectory() || folder.mkdirs()) {
            SharedCache.put(SharedCache.KEY_SAVE_PATH, path);
            return path;
        }
        return null;
    }
}
