/*
 * Keeps the cloud-upload settings and a JSON list of failed uploads in the PREFERENCE_CLOUD shared
 * preferences, and decides whether a recording may be uploaded right now. uploadFile reads those
 * settings and the current network type, marks the path as uploading, and then hands it to the
 * Drive or Dropbox helper according to the cloud type. The mark methods save a FileCloud status
 * through the repository and post a FileCloudChangedEvent for the same path. Failed uploads are
 * read, upserted and removed as a whole list, so each change rewrites the full JSON string.
 */
package vr.audio.voicerecorder.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.DriveSyncHelper;
import unnamed.DropboxHelper;
import unnamed.FileCloudChangedEvent;
import unnamed.FileCloudRepository;
import unnamed.UploadItem;

import vr.audio.voicerecorder.R;
import vr.audio.voicerecorder.cloud.data.FileCloud;

public abstract class CloudUtils {

    public static void setActiveAccount(Context context, String id){
        // apply() writes to disk asynchronously, but readers in the same process see the new value
        // at once from the in-memory preferences.
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_CLOUD", Context.MODE_PRIVATE);
        preferences.edit().putString("PREF_ACCOUNT_ACTIVE", id).apply();
    }

    public static String getActiveAccount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_CLOUD", Context.MODE_PRIVATE);
        // An empty string means no account is set, and getCloudLabel treats it that way.
        return preferences.getString("PREF_ACCOUNT_ACTIVE", "");
    }

    public static boolean isAutoUpload(Context context){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_CLOUD", Context.MODE_PRIVATE);
        // Auto upload is on until it is explicitly turned off.
        return preferences.getBoolean("PREF_AUTO_UPLOAD", true);
    }

    public static void setAutoUpload(Context context, boolean auto){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_CLOUD", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("PREF_AUTO_UPLOAD", auto).apply();
    }

    public static boolean isOnlyWifi(Context context){
        try {
            SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_CLOUD", Context.MODE_PRIVATE);
            return preferences.getBoolean("PREF_ONLY_WIFI", true);
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
        // If reading the preference throws IllegalStateException, the method returns the same
        // default as the stored one, Wi-Fi only.
        return true;
    }

    public static void setWifiOnly(Context context, boolean wifi){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_CLOUD", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("PREF_ONLY_WIFI", wifi).apply();
    }

    // 0 = none, 1 = Google Drive, 2 = Dropbox, 3 = OneDrive
    public static int getCloudType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_CLOUD", Context.MODE_PRIVATE);
        return preferences.getInt("PREF_TYPE_CLOUD", 0);
    }

    public static void setCloudType(Context context, int type){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_CLOUD", Context.MODE_PRIVATE);
        // Any int is stored, but only 1 and 2 lead to an upload, and only 1 to 3 get their own
        // label.
        preferences.edit().putInt("PREF_TYPE_CLOUD", type).apply();
    }

    public static ArrayList<UploadItem> getFailedUploads(Context context){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_CLOUD", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("PREF_LIST_FAIL", "");
        Type type = new TypeToken<ArrayList<UploadItem>>() {}.getType();
        // Gson returns null for the empty default, so a missing list becomes a new empty list
        // instead of null.
        ArrayList<UploadItem> files = gson.fromJson(json, type);
        if (files == null){
            files = new ArrayList<>();
        }
        return files;
    }

    /**
     * Entries are keyed by path. A match is replaced at the same index, otherwise the model is
     * appended, and the whole list is then written back.
     */
    public static void upsertFailedUpload(Context context, UploadItem model) {
        ArrayList<UploadItem> list = getFailedUploads(context);
        boolean isExist = false;
        for (int i = 0; i < list.size(); i++) {
            UploadItem item = list.get(i);
            // TextUtils.equals treats two null paths as equal. Example: with [a, b] stored, an
            // upsert of b replaces it and gives [a, b'], while an upsert of c gives [a, b, c].
            if (TextUtils.equals(model.path, item.path)) {
                list.remove(i);
                list.add(i, model);
                isExist = true;
                break;
            }
        }
        if (!isExist){
            list.add(model);
        }
        saveFailedUploads(context, list);
    }

    public static void saveFailedUploads(Context context, ArrayList<UploadItem> files){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_CLOUD", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The whole list is serialized again, so each write costs time in proportion to the number
        // of stored items.
        preferences.edit().putString("PREF_LIST_FAIL", gson.toJson(files)).apply();
    }

    /**
     * The checks run in order: auto upload is on, Google Drive or Dropbox is chosen, the Wi-Fi rule
     * holds and some network is up. The file is only marked uploading once all of them pass.
     */
    public static void uploadFile(Activity context, String path){
        Log.i("AutoUploadCloud", "Dev: AutoUploadCloud " + path);
        if (!isAutoUpload(context)) {
            return;
        }
        // Type 0, type 3 and any other value stop here.
        if (getCloudType(context) != 1 && getCloudType(context) != 2) {
            return;
        }
        // With Wi-Fi only set, a cellular or VPN connection returns here.
        if (!canUploadNow(context)){
            return;
        }
        // This catches the no-network case when Wi-Fi only is off, because getNetworkType returns
        // 0 then.
        if (isNetworkOffline(context)) {
            return;
        }
        // The status row is saved and the event posted before the helper starts, and the returned
        // object is the one handed to the helper.
        FileCloud fileCloud = markUploading(context, path);

        switch (getCloudType(context)) {
            case 1:
                DriveSyncHelper.fetchFolderAndUpload(context, path, fileCloud);
                break;
            case 2:
                DropboxHelper.uploadFile(context, path, fileCloud);
                break;
        }
    }

    public static boolean canUploadNow(Context context){
        // Being offline is not checked here, because uploadFile checks it separately.
        if (isOnlyWifi(context)) {
            return isWifiConnected(context);
        }
        return true;
    }

    public static String getUploadLabel(Context context) {
        // Type 0 and unknown types fall through to the generic upload label.
        switch (getCloudType(context)) {
            case 1:
                return context.getString(R.string.google_drive);
            case 2:
                return context.getString(R.string.dropbox);
            case 3:
                return context.getString(R.string.one_drive);
        }
        return context.getString(R.string.upload_cloud);
    }

    public static String getCloudLabel(Context context){
        String accountName = getActiveAccount(context);
        String activeLabel = context.getString(R.string.press_config);
        // Without an account name the prompt label is returned whatever the cloud type. With a
        // name and type 2, the result is the Dropbox string followed by the name in parentheses.
        // With type 0 or an unknown type, the prompt label is returned.
        if (TextUtils.isEmpty(accountName)) {
            return activeLabel;
        }

        switch (getCloudType(context)) {
            case 1:
                return context.getString(R.string.google_drive) + " (" + accountName + ")";
            case 2:
                return context.getString(R.string.dropbox) + " (" + accountName + ")";
            case 3:
                return context.getString(R.string.one_drive) + " (" + accountName + ")";
        }
        return activeLabel;
    }

    // 0 = offline, 1 = cellular, 2 = wifi, 3 = vpn
    public static int getNetworkType(Context context) {
        int result = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // API 23 and up read the capabilities of the active network, and older versions fall
            // back to the NetworkInfo type.
            if (Build.VERSION.SDK_INT >= 23) {
                if (cm == null) return result;
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (networkCapabilities == null) return result;

                // Transports are tested in the order Wi-Fi, cellular, VPN. A network that reports
                // both Wi-Fi and VPN therefore counts as 2, and one with none of these, for
                // example Ethernet, stays 0 and reads as offline.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    result = 2;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    result = 1;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    result = 3;
                }
            } else {
                if (cm == null) {
                    return result;
                }
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null) return result;
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = 2;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result = 1;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    result = 3;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException, for example when the network-state permission is missing,
            // leaves the result at 0, which isNetworkOffline reads as offline.
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isWifiConnected(Context context){
        return getNetworkType(context) == 2;
    }

    public static boolean isNetworkOffline(Context context){
        return getNetworkType(context) == 0;
    }

    public static ArrayList<UploadItem> getFailedUploadList(Context context){
        return getFailedUploads(context);
    }

    public static void resumeFailedUploads(Context context, ArrayList<UploadItem> files) {
        // Items are dispatched by their own stored cloudType, not by the current setting. Only
        // type 1 goes to the Drive helper, and other types are skipped but stay in the list.
        for (UploadItem file : files) {
            switch (file.cloudType) {
                case 1:
                    DriveSyncHelper.uploadFileIfNeeded(context, file);
                    break;
            }
        }
    }

    public static void logResumeError(Throwable throwable) {
        Log.e("CloudUtils", "Dev: resumeUploadFileFails error: " + throwable.getMessage());
    }

    public static void removeFailedUpload(Context context, UploadItem fileUpload){
        ArrayList<UploadItem> list = getFailedUploads(context);
        // The loop stops right after the removal, since continuing to iterate the list after
        // remove would throw ConcurrentModificationException. Only the first item with a matching
        // path is removed.
        for (UploadItem item : list) {
            if (TextUtils.equals(fileUpload.path, item.path)) {
                list.remove(item);
                break;
            }
        }
        // The list is written back even when no path matched.
        saveFailedUploads(context, list);
    }

    public static void resumeUploadFails(Context context){
        // The preference read and the JSON parse run on an io thread, and resumeFailedUploads then
        // runs on the main thread. An exception in either step goes to logResumeError.
        Observable.fromCallable(() -> getFailedUploadList(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(files -> resumeFailedUploads(context, files), t -> logResumeError(t));
    }

    public static void markUploadFailed(Context context, FileCloud file){
        file.status = "CLOUD_UPLOAD_FAIL";
        FileCloudRepository.getInstance(context).save(file);
        EventBus.getDefault().post(new FileCloudChangedEvent(file.path));
    }

    public static void markUploadSuccess(Context context, FileCloud model){
        model.status = "CLOUD_UPLOAD_SUCCESS";
        FileCloudRepository.getInstance(context).save(model);
        EventBus.getDefault().post(new FileCloudChangedEvent(model.path));
    }

    public static FileCloud markUploading(Context context, String path){
        // A new FileCloud always starts in CLOUD_UPLOADING, whatever status the path had before.
        FileCloud model = new FileCloud(path, "CLOUD_UPLOADING");

        FileCloudRepository.getInstance(context).save(model);
        EventBus.getDefault().post(new FileCloudChangedEvent(model.path));
        return model;
    }
}
