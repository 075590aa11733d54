package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.UUID;

/**
 * Stand-in for the Dropbox SDK client and its OAuth login, which can't be reached here. Login has
 * no Dropbox page to show, so it signs in the device's first account; the session lives for the
 * process, as the SDK's client does. The account's Dropbox is the local folder
 * files/cloud-standin/dropbox/<account e-mail>; uploads are real copies into it, run off the main
 * thread, and fail without a network or a login.
 */
public class DropboxSession {
    private static volatile StoredCredential credential;

    private final Context context;

    private DropboxSession(Context context) {
        this.context = context;
    }

    public static DropboxSession forActivity(Activity activity) {
        return new DropboxSession(activity.getApplicationContext());
    }

    public static boolean isLoggedIn() {
        return credential != null;
    }

    // With no account on the device the session stays logged out, as after a cancelled login.
    public void startLogin() {
        Account account = LocalCloudFolder.deviceAccount(context);
        if (account != null) {
            credential = new StoredCredential(UUID.nameUUIDFromBytes(account.name.getBytes()).toString(), account.name);
        }
    }

    public void reauthenticate() {
        credential = null;
        startLogin();
    }

    public Task<DropboxAccount> getCurrentAccount() {
        StoredCredential current = credential;
        return Tasks.call(LocalCloudFolder.executor, () -> {
            checkSession(current);
            return new DropboxAccount(current.userId, current.email);
        });
    }

    public Task<UploadedFile> upload(File file) {
        StoredCredential current = credential;
        return Tasks.call(LocalCloudFolder.executor, () -> {
            checkSession(current);
            File copy = LocalCloudFolder.copyInto(file, LocalCloudFolder.accountDir(context, "dropbox", current.email));
            return new UploadedFile("/" + copy.getName());
        });
    }

    public Task<Boolean> logout() {
        boolean wasLoggedIn = credential != null;
        credential = null;
        return Tasks.forResult(wasLoggedIn);
    }

    private void checkSession(StoredCredential current) throws Exception {
        LocalCloudFolder.checkOnline(context);
        if (current == null) {
            throw new AuthorizationException("Not logged in to Dropbox");
        }
    }
}
