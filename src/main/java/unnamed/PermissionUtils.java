package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions of the recorder. The check methods ask for what is missing with the given
 * request code and return false, so the caller goes on in onRequestPermissionsResult.
 */
public class PermissionUtils {
    public static final int REQUEST_NOTIFICATION = 2424;

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordPermission(Context context) {
        return hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (hasPermission(activity, permission)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static boolean checkRecordPermission(Activity activity, int requestCode) {
        return checkPermission(activity, Manifest.permission.RECORD_AUDIO, requestCode);
    }

    /**
     * From Android 11 files are reached through the storage access framework, so only older
     * versions need the storage permission.
     */
    public static boolean checkStoragePermission(Activity activity, int requestCode) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
    }

    /**
     * On the first recording, asks once for the permission the recording notification needs
     * (Android 13 and later). May be called off the main thread.
     */
    public static void onFirstRecord(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || hasPermission(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            return;
        }
        activity.runOnUiThread(() -> ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION));
    }
}
