package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vr.audio.voicerecorder.cloud.data.CloudDatabase;
import vr.audio.voicerecorder.cloud.data.FileCloud;

/**
 * Upload statuses in the cloud database. Room does not allow queries on the main thread, so they
 * run on one worker thread: the statuses of a file are written in the order they were saved, and
 * a read sees every save made before it.
 */
public class FileCloudRepository {
    private static volatile FileCloudRepository instance;

    private final FileCloudDao dao;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private FileCloudRepository(Context context) {
        dao = CloudDatabase.getInstance(context).getCloudDao();
    }

    public static FileCloudRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (FileCloudRepository.class) {
                if (instance == null) {
                    instance = new FileCloudRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // Inserts the row, or replaces the status of the row with the same path.
    public void save(FileCloud fileCloud) {
        executor.execute(() -> dao.insert(fileCloud));
    }

    // Blocks until the saves before it are written; call it off the main thread. Null when the
    // file was never uploaded.
    public String getStatus(String path) throws ExecutionException, InterruptedException {
        return executor.submit(() -> dao.getStatus(path)).get();
    }
}
