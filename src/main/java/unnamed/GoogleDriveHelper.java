package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Holds the Google account that Drive uploads work for. The account is kept in SessionStore, so
 * automatic uploads still find it after a restart.
 */
public class GoogleDriveHelper {
    private static volatile GoogleDriveHelper instance;

    private final SessionStore sessionStore;

    private GoogleDriveHelper(Context context) {
        sessionStore = SessionStore.getInstance(context);
    }

    public static GoogleDriveHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GoogleDriveHelper.class) {
                if (instance == null) {
                    instance = new GoogleDriveHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setAccount(Account account) {
        sessionStore.saveAccount(account);
    }

    public Account getAccount() {
        return sessionStore.getAccount();
    }

    // Succeeds with true once Google sign-in has signed the account out.
    public Task<Boolean> signOut(Activity activity) {
        return GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                .onSuccessTask(unused -> Tasks.forResult(true));
    }
}
