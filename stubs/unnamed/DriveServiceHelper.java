package unnamed;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the Google Drive service (the Drive REST client working for the linked Google
 * account), which can't be reached here. The account's Drive is the local folder
 * files/cloud-standin/drive/<account name>; the app folder is a directory in it whose id is its
 * name. Finding, creating and uploading are real file operations there, run off the main thread
 * like Drive requests, and they fail without a network or a linked account.
 */
public class DriveServiceHelper {
    static final String FOLDER_NAME = "Voice Recorder";

    private static DriveServiceHelper instance;

    private final Context context;

    private volatile String folderId;

    private DriveServiceHelper(Context context) {
        this.context = context;
    }

    public static synchronized DriveServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DriveServiceHelper(context.getApplicationContext());
        }
        return instance;
    }

    // The app folder's id, or "" when the account has none yet.
    public Task<String> findFolder() {
        return Tasks.call(LocalCloudFolder.executor, () -> new File(driveRoot(), FOLDER_NAME).isDirectory() ? FOLDER_NAME : "");
    }

    public Task<String> createFolder() {
        return Tasks.call(LocalCloudFolder.executor, () -> {
            File folder = new File(driveRoot(), FOLDER_NAME);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create folder " + FOLDER_NAME);
            }
            return FOLDER_NAME;
        });
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    // Uploads into the folder set by setFolderId.
    public Task<Boolean> uploadFile(String path, UploadItem item) {
        String targetId = folderId;
        return Tasks.call(LocalCloudFolder.executor, () -> {
            if (targetId == null) {
                throw new IllegalStateException("No Drive folder set for " + item.describe());
            }
            File folder = new File(driveRoot(), targetId);
            if (!folder.isDirectory()) {
                throw new FileNotFoundException("Drive folder " + targetId + " not found");
            }
            LocalCloudFolder.copyInto(new File(path), folder);
            return true;
        });
    }

    // Retries a stored upload: the app folder is found, or created when missing, first.
    public Task<Boolean> resumeUpload(UploadItem item) {
        return Tasks.call(LocalCloudFolder.executor, () -> {
            File file = new File(item.path);
            if (!file.exists()) {
                throw new FileNotFoundException("File local don't exists");
            }
            LocalCloudFolder.copyInto(file, new File(driveRoot(), FOLDER_NAME));
            return true;
        });
    }

    private File driveRoot() throws IOException {
        LocalCloudFolder.checkOnline(context);
        Account account = GoogleDriveHelper.getInstance(context).getAccount();
        if (account == null) {
            throw new IllegalStateException("No Google account linked");
        }
        return LocalCloudFolder.accountDir(context, "drive", account.name);
    }
}
