/*
 * Uploads recordings to a cloud storage account and keeps that account's login data in shared
 * preferences. Both upload paths start an asynchronous upload through DropboxSession and record
 * the outcome through CloudUtils. On failure, the static authErrorShown flag makes the first
 * authorization error show one retry snackbar. After that, both snackbars and failure toasts stay
 * silent until uploadPendingFiles clears the flag. startLogin fetches the current account and, on
 * success, stores its email as the active account and sets cloud type 2.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

import vr.audio.voicerecorder.ListFileActivity;
import vr.audio.voicerecorder.R;
import vr.audio.voicerecorder.cloud.CloudUtils;
import vr.audio.voicerecorder.cloud.data.FileCloud;

public abstract class DropboxHelper {

    /**
     * Shared by every upload in the process; once set, later failures show neither the snackbar
     * nor the toast.
     */
    public static boolean authErrorShown;

    public static boolean isAuthErrorShown() {
        return authErrorShown;
    }

    /**
     * Returns the value just stored, as an assignment expression does.
     */
    public static boolean setAuthErrorShown(boolean value) {
        return authErrorShown = value;
    }

    /**
     * Unlike uploadPendingFiles, this path does not call markUploading and shows no success toast.
     * It only updates the given fileCloud when the upload completes.
     */
    public static void uploadFile(final Activity activity, final String path, final FileCloud fileCloud) {
        DropboxSession.forActivity(activity)
                .upload(new File(path))
                .addOnSuccessListener(new OnSuccessListener() {
                    public void onUploaded(UploadedFile file) {
                        Log.e("AutoUploadCloud", "Alex: Dropbox uploadFile success " + file.getPath());
                        CloudUtils.markUploadSuccess(activity, fileCloud);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The listener is raw, so the result arrives as Object and is cast to
                        // UploadedFile before use.
                        onUploaded((UploadedFile) result);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("AutoUploadCloud", "Alex: Dropbox uploadFile fail " + path, e);
                        CloudUtils.markUploadFailed(activity, fileCloud);
                        // Only the first authorization failure shows the snackbar. Any other
                        // failure shows a toast unless the flag is already set, so after an auth
                        // error even non-auth failures stay silent.
                        if (e instanceof AuthorizationException && !isAuthErrorShown()) {
                            setAuthErrorShown(true);
                            showRetrySnackbar(activity);
                        } else if (!DropboxHelper.isAuthErrorShown()) {
                            Toast.makeText(activity, activity.getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public static void uploadPendingFiles(final ListFileActivity listFileActivity) {
        // Clearing the flag lets this batch show one fresh auth snackbar.
        DropboxHelper.setAuthErrorShown(false);
        // Copying the adapter's items keeps the loop unaffected if the adapter's list changes
        // while uploads are being started.
        ArrayList<AudioFileInfo> audioFileInfos = new ArrayList<>(listFileActivity.adapter.getItems());
        for (final AudioFileInfo audioFileInfo : audioFileInfos) {
            final File file = audioFileInfo.getFile();
            // Each file is marked as uploading before its request starts, and its listeners then
            // update the returned record.
            final FileCloud fileCloud = CloudUtils.markUploading(listFileActivity, file.getPath());
            Log.e("List", "Alex: Dropbox uploadFile start " + file.getPath());
            DropboxSession.forActivity(listFileActivity)
                    .upload(file)
                    .addOnSuccessListener(new OnSuccessListener() {
                        public void onUploaded(UploadedFile uploaded) {
                            Log.e("List", "Alex: Dropbox uploadFile success " + uploaded.getPath());
                            CloudUtils.markUploadSuccess(listFileActivity, fileCloud);
                            Toast.makeText(listFileActivity, listFileActivity.getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            onUploaded((UploadedFile) result);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("List", "Alex: Dropbox uploadFile fail " + file.getPath(), e);
                            CloudUtils.markUploadFailed(listFileActivity, fileCloud);
                            if (e instanceof AuthorizationException && !isAuthErrorShown()) {
                                setAuthErrorShown(true);
                                showRetrySnackbar(listFileActivity);
                            } else if (!DropboxHelper.isAuthErrorShown()) {
                                Toast.makeText(listFileActivity, listFileActivity.getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            // The upload is asynchronous, so this line is logged right after the request starts,
            // before success or failure is known.
            Log.e("List", "Alex: Dropbox uploadFile end " + file.getPath());
        }
    }

    /**
     * Returns an empty string when no uid has been saved.
     */
    public static String getStoredAccountUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PREFERENCE_DROPBOX", Context.MODE_PRIVATE);
        return prefs.getString("PREF_ACCOUNT_UID", "");
    }

    public static void onLoginSuccess(final Activity activity, DropboxAccount result) {
        Log.i("CloudActivity", "Alex: getCurrentAccount getAccountId " + result.getAccountId()
                + ", getEmail " + result.getEmail()
                + ", getName " + result.getName());
        CloudUtils.setActiveAccount(activity, result.getEmail());
        CloudUtils.setCloudType(activity, 2);
        Toast.makeText(activity, activity.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
    }

    public static void onLoginFailure(final Activity activity, Exception ex) {
        Toast.makeText(activity, activity.getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
        Log.i("CloudActivity", "Alex: getCurrentAccount fail ", ex);
    }

    public static void startLogin(final Activity activity) {
        // Does nothing when no session is logged in; otherwise the account result goes to
        // onLoginSuccess or onLoginFailure.
        if (DropboxSession.isLoggedIn()) {
            DropboxSession.forActivity(activity)
                    .getCurrentAccount()
                    .addOnSuccessListener(result -> onLoginSuccess(activity, result))
                    .addOnFailureListener(ex -> onLoginFailure(activity, ex));
        }
    }

    public static void saveAccountUid(Context context, String uid) {
        SharedPreferences prefs = context.getSharedPreferences("PREFERENCE_DROPBOX", Context.MODE_PRIVATE);
        prefs.edit().putString("PREF_ACCOUNT_UID", uid).apply();
    }

    public static void saveCredential(Context context, StoredCredential credential) {
        SharedPreferences prefs = context.getSharedPreferences("PREFERENCE_DROPBOX", Context.MODE_PRIVATE);
        // A null credential is stored as an empty string instead of JSON.
        prefs.edit().putString("PREF_DROPBOX_CREDENTIAL", credential == null ? "" : StoredCredential.serializer.toJson(credential)).apply();
    }

    public static void showRetrySnackbar(final Activity activity) {
        // Returns early for a destroyed activity, since the snackbar needs the activity's window.
        if (AudioUtils.isActivityDestroyed(activity)) {
            return;
        }
        final int foregroundColor = activity.getResources().getColor(R.color.white);
        final int backgroundColor = activity.getResources().getColor(R.color.top_bar_main);
        // Attached to the window's root view; the retry action asks the session to reauthenticate.
        Snackbar.make(activity.getWindow().getDecorView().getRootView(),
                        activity.getString(R.string.not_access) + " " +
                                CloudUtils.getCloudLabel(activity),
                        Snackbar.LENGTH_LONG)
                .setTextColor(foregroundColor)
                .setBackgroundTint(backgroundColor)
                .setActionTextColor(foregroundColor)
                .setAction(R.string.str_try_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DropboxSession.forActivity(activity).reauthenticate();
                    }
                })
                .show();
    }
}
