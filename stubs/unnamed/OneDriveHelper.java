package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vr.audio.voicerecorder.R;

/**
 * Stand-in for the OneDrive client (Microsoft sign-in and the Graph upload), which can't be
 * reached here. Sign-in has no Microsoft page to show, so it signs in the device's first account,
 * kept in the private "PREFERENCE_ONEDRIVE_STANDIN" file as the sign-in library keeps its account;
 * initialize() loads it. The account's OneDrive is the local folder
 * files/cloud-standin/onedrive/<account name>; an upload is a real copy into it, run off the main
 * thread, and fails without a network or a sign-in.
 */
public class OneDriveHelper {
    public interface OneDriveListener {
        void onLoginResult(boolean isLogin, String errMsg);

        void onGetUserSuccess();

        void onGetUserError();

        void onSignoutResult(boolean isSuccess);
    }

    public interface OneDriveSignOutCallback {
        void onSignOutSuccess(boolean isSuccess);
    }

    private static OneDriveHelper instance;

    private final Context context;

    private final List<OneDriveListener> listeners = new ArrayList<>();

    private OneDriveSignOutCallback signOutListener;

    private volatile String account;

    private OneDriveHelper(Context context) {
        this.context = context;
    }

    public static synchronized OneDriveHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OneDriveHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(OneDriveListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setSignOutListener(OneDriveSignOutCallback listener) {
        signOutListener = listener;
    }

    public void initialize() {
        account = prefs().getString("account", null);
    }

    public void signIn(Activity activity) {
        Account deviceAccount = LocalCloudFolder.deviceAccount(activity);
        if (deviceAccount == null) {
            for (OneDriveListener listener : new ArrayList<>(listeners)) {
                listener.onLoginResult(false, "No account to sign in with");
            }
            return;
        }
        account = deviceAccount.name;
        prefs().edit().putString("account", account).apply();
        for (OneDriveListener listener : new ArrayList<>(listeners)) {
            listener.onLoginResult(true, null);
        }
        checkSession();
    }

    // Reports whether a user is signed in.
    public void checkSession() {
        boolean signedIn = account != null;
        for (OneDriveListener listener : new ArrayList<>(listeners)) {
            if (signedIn) {
                listener.onGetUserSuccess();
            } else {
                listener.onGetUserError();
            }
        }
    }

    public void signOut() {
        boolean wasSignedIn = account != null;
        account = null;
        prefs().edit().remove("account").apply();
        if (signOutListener != null) {
            signOutListener.onSignOutSuccess(wasSignedIn);
        }
        for (OneDriveListener listener : new ArrayList<>(listeners)) {
            listener.onSignoutResult(wasSignedIn);
        }
    }

    public void upload(Activity activity, File file) {
        String current = account;
        Tasks.call(LocalCloudFolder.executor, () -> {
            LocalCloudFolder.checkOnline(context);
            if (current == null) {
                throw new IllegalStateException("Not signed in to OneDrive");
            }
            return LocalCloudFolder.copyInto(file, LocalCloudFolder.accountDir(context, "onedrive", current));
        }).addOnSuccessListener(copy -> Toast.makeText(activity, activity.getString(R.string.upload_success), Toast.LENGTH_SHORT).show())
                .addOnFailureListener(e -> Toast.makeText(activity, activity.getString(R.string.upload_fail), Toast.LENGTH_SHORT).show());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("PREFERENCE_ONEDRIVE_STANDIN", Context.MODE_PRIVATE);
    }
}
