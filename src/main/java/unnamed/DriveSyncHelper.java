/*
 * Uploads audio files to Google Drive through the shared DriveServiceHelper instance, with a
 * sign-in launcher and three upload flows. The bulk flow runs ensureFolderAndResume, then
 * handleFolderId, and finally uploadAllFiles. The single-file flow runs fetchFolderAndUpload, then
 * handleFolderResponse, and finally uploadFile. Both flows first look up the folder, create it
 * when the lookup returns an empty id, and set the folder id before any upload starts. The resume
 * flow, uploadFileIfNeeded, retries a stored UploadItem. Every upload ends in the same bookkeeping
 * through CloudUtils: success removes the item from the failed list and marks the FileCloud
 * succeeded, and failure records it as failed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import vr.audio.voicerecorder.ListFileActivity;
import vr.audio.voicerecorder.R;
import vr.audio.voicerecorder.cloud.CloudUtils;
import vr.audio.voicerecorder.cloud.data.FileCloud;

public abstract class DriveSyncHelper {
    /**
     * Request code passed to startActivityForResult, so the activity can recognise the sign-in
     * result when it comes back.
     */
    public static final int DRIVE_SIGN_IN = 1231;

    public static void signIn(Activity activity) {
        // Requests two Drive scopes plus the account email; the result returns asynchronously to
        // the activity's onActivityResult.
        activity.startActivityForResult(GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"), new Scope[]{new Scope("https://www.googleapis.com/auth/drive.file")}).requestEmail().build()).getSignInIntent(), DRIVE_SIGN_IN);
    }

    public static void uploadAllFiles(final ListFileActivity activity) {
        // Loops over a copy of the adapter's items, so changes to the adapter's own list during
        // the loop do not disturb iteration.
        for (Object item : new ArrayList<>(activity.adapter.getItems())) {
            final AudioFileInfo fileInfo = (AudioFileInfo) item;
            final String path = fileInfo.path;
            // Marks the file as uploading before the request starts; the returned FileCloud is the
            // record the success or failure handler later updates.
            final FileCloud fileCloud = CloudUtils.markUploading(activity, path);
            // The creation time stamped here is what onResumeFailure later compares against its
            // age limit.
            final UploadItem googleDriveData = new UploadItem(path, CloudUtils.getCloudType(activity), System.currentTimeMillis());
            // Each file uploads independently with its own callbacks; nothing reports when the
            // whole batch has finished.
            DriveServiceHelper.getInstance(activity).uploadFile(path, googleDriveData).addOnSuccessListener(uploaded -> {
                onUploadChecked(path, activity, googleDriveData, fileCloud, uploaded);
            }).addOnFailureListener(e -> {
                onUploadCheckedFailure(path, googleDriveData, activity, fileCloud, e);
            });
        }
    }

    public static void onUploadChecked(String path, ListFileActivity activity, UploadItem googleDriveData, FileCloud fileCloud, Boolean uploaded) {
        Log.i("GoogleDrive", "Rowan: uploadFileChecked success " + path);
        // Success clears any earlier failed-list entry for this upload before marking the file
        // uploaded.
        CloudUtils.removeFailedUpload(activity, googleDriveData);
        CloudUtils.markUploadSuccess(activity, fileCloud);
    }

    public static void onUploadCheckedFailure(String path, UploadItem googleDriveData, ListFileActivity activity, FileCloud fileCloud, Exception e) {
        Log.e("GoogleDrive", "Rowan: uploadFileChecked onFailure " + path + " data " + googleDriveData.describe(), e);
        // Kept on the failed list, so a later resume retries it.
        CloudUtils.upsertFailedUpload(activity, googleDriveData);
        CloudUtils.markUploadFailed(activity, fileCloud);
    }

    public static void ensureFolderAndResume(final ListFileActivity activity) {
        // findFolder resolves to an empty string when no folder exists, which handleFolderId
        // treats as a cue to create one.
        DriveServiceHelper.getInstance(activity).findFolder().addOnSuccessListener(folderId -> {
            handleFolderId(activity, folderId);
        }).addOnFailureListener(e -> {
            showFolderError(activity, e);
        });
    }

    public static void handleFolderId(ListFileActivity activity, String folderId) {
        // Uploads wait until folder creation succeeds; the return stops uploadAllFiles from
        // running before a folder id is set.
        if (folderId.isEmpty()) {
            DriveServiceHelper.getInstance(activity).createFolder().addOnSuccessListener(createdId -> {
                onCreateFolderResult(activity, createdId);
            }).addOnFailureListener(e -> {
                showCreateError(activity, e);
            });
            return;
        }
        // The folder id is stored on the shared helper before uploads begin.
        DriveServiceHelper.getInstance(activity).setFolderId(folderId);
        uploadAllFiles(activity);
    }

    public static void onCreateFolderResult(ListFileActivity activity, String folderId) {
        Log.e("GoogleDrive", "Rowan: createFolder folder id: " + folderId);
        DriveServiceHelper.getInstance(activity).setFolderId(folderId);
        uploadAllFiles(activity);
    }

    /**
     * Folder lookup or creation failures only log and show a toast; no file is marked uploading or
     * failed, and nothing is added to the failed list.
     */
    public static void showCreateError(ListFileActivity activity, Exception e) {
        Log.e("GoogleDrive", "Rowan: Couldn't create file.", e);
        Toast.makeText(activity, activity.getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
    }

    public static void showFolderError(ListFileActivity activity, Exception e) {
        Log.e("GoogleDrive", "Rowan: Couldn't create file..", e);
        Toast.makeText(activity, activity.getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Single-file flow: the caller supplies the FileCloud, so this path never calls markUploading
     * itself.
     */
    public static void fetchFolderAndUpload(Activity activity, String path, FileCloud fileCloud) {
        DriveServiceHelper.getInstance(activity).findFolder().addOnSuccessListener(folderId -> {
            handleFolderResponse(activity, path, fileCloud, folderId);
        }).addOnFailureListener(e -> {
            showAutoUploadError(activity, e);
        });
    }

    public static void handleFolderResponse(Activity activity, String path, FileCloud fileCloud, String folderId) {
        if (folderId.isEmpty()) {
            DriveServiceHelper.getInstance(activity).createFolder().addOnSuccessListener(createdId -> {
                onFolderCreated(activity, path, fileCloud, createdId);
            }).addOnFailureListener(e -> {
                showUploadError(activity, e);
            });
            return;
        }
        DriveServiceHelper.getInstance(activity).setFolderId(folderId);
        Log.e("GoogleDrive", "Rowan: autoUploadFile Folder already present");
        uploadFile(activity, path, fileCloud);
    }

    public static void onFolderCreated(Activity activity, String path, FileCloud fileCloud, String folderId) {
        Log.e("GoogleDrive", "Rowan: autoUploadFile createFolder folder id: " + folderId);
        DriveServiceHelper.getInstance(activity).setFolderId(folderId);
        uploadFile(activity, path, fileCloud);
    }

    public static void showAutoUploadError(Activity activity, Exception e) {
        Log.e("GoogleDrive", "Rowan:autoUploadFile  Couldn't create file..", e);
        Toast.makeText(activity, activity.getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
    }

    public static void showUploadError(Activity activity, Exception e) {
        Log.e("GoogleDrive", "Rowan: autoUploadFile Couldn't create file.", e);
        Toast.makeText(activity, activity.getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the bulk flow, this creates the UploadItem only after the folder is known.
     */
    public static void uploadFile(Activity activity, final String path, final FileCloud fileCloud) {
        final UploadItem googleDriveData = new UploadItem(path, CloudUtils.getCloudType(activity), System.currentTimeMillis());
        DriveServiceHelper.getInstance(activity).uploadFile(path, googleDriveData).addOnSuccessListener(uploaded -> {
            onAutoUploadSuccess(path, activity, googleDriveData, fileCloud, uploaded);
        }).addOnFailureListener(e -> {
            // The item goes onto the failed list before the file is marked failed, so a later
            // resume can retry it.
            CloudUtils.upsertFailedUpload(activity, googleDriveData);
            onAutoUploadFailure(path, activity, fileCloud, e);
        });
    }

    public static void onAutoUploadSuccess(String path, Activity activity, UploadItem googleDriveData, FileCloud fileCloud, Boolean uploaded) {
        Log.i("AutoUploadCloud", "Rowan: autoUploadFile success " + path);
        CloudUtils.removeFailedUpload(activity, googleDriveData);
        CloudUtils.markUploadSuccess(activity, fileCloud);
    }

    public static void onAutoUploadFailure(String path, Activity activity, FileCloud fileCloud, Exception e) {
        Log.e("AutoUploadCloud", "Rowan: autoUploadFile onFailure " + path, e);
        CloudUtils.markUploadFailed(activity, fileCloud);
    }

    /**
     * Retries a stored item with its original createdAt, so its age keeps growing across repeated
     * retries.
     */
    public static void uploadFileIfNeeded(Context context, final UploadItem googleDriveData) {
        final String path = googleDriveData.path;
        final FileCloud fileCloud = CloudUtils.markUploading(context, path);
        DriveServiceHelper.getInstance(context).resumeUpload(googleDriveData).addOnSuccessListener(uploaded -> {
            onResumeSuccess(path, context, googleDriveData, fileCloud, uploaded);
        }).addOnFailureListener(e -> {
            onResumeFailure(path, googleDriveData, context, fileCloud, e);
        });
    }

    public static void onResumeSuccess(String path, Context context, UploadItem googleDriveData, FileCloud fileCloud, Boolean uploaded) {
        Log.i("GoogleDrive", "Rowan: resumeUploadFileFails success " + path);
        CloudUtils.removeFailedUpload(context, googleDriveData);
        CloudUtils.markUploadSuccess(context, fileCloud);
    }

    public static void onResumeFailure(String path, UploadItem googleDriveData, Context context, FileCloud fileCloud, Exception e) {
        Log.e("GoogleDrive", "Rowan: resumeUploadFileFails onFailure " + path + " data = " + googleDriveData.describe(), e);
        // Give up on the pending upload when the local file is gone or it is older than a week
        if (TextUtils.equals(e.getMessage(), "File local don't exists") || System.currentTimeMillis() - googleDriveData.createdAt > 604800000L) {
            Log.e("GoogleDrive", "Rowan: resumeUploadFileFails onFailure removeFileFail " + path + " data = " + googleDriveData.describe(), e);
            CloudUtils.removeFailedUpload(context, googleDriveData);
        }
        // The file is marked failed whether or not its pending entry was dropped.
        CloudUtils.markUploadFailed(context, fileCloud);
    }
}
