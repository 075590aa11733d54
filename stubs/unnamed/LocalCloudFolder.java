package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared by the cloud-store stand-ins (DriveServiceHelper, DropboxSession, OneDriveHelper). No
 * Google, Dropbox or Microsoft server can be reached here, so the files of a linked account live
 * in a local folder, files/cloud-standin/<service>/<account>, that stands for the remote account.
 */
final class LocalCloudFolder {
    // Remote calls run off the main thread, one at a time.
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private LocalCloudFolder() {
    }

    static File accountDir(Context context, String service, String account) {
        return new File(new File(new File(context.getFilesDir(), "cloud-standin"), service), account);
    }

    // A remote call fails without a network, as the real client's request would.
    static void checkOnline(Context context) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getNetworkCapabilities(cm.getActiveNetwork()) == null) {
            throw new IOException("No network connection");
        }
    }

    // There is no provider login page here: the account the user signs in with is the device's
    // first account, or none.
    static Account deviceAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccounts();
        return accounts.length > 0 ? accounts[0] : null;
    }

    // Copies the file into dir under its own name, replacing an earlier copy.
    static File copyInto(File source, File dir) throws IOException {
        if (!source.isFile()) {
            throw new FileNotFoundException(source.getPath());
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File target = new File(dir, source.getName());
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }
}
