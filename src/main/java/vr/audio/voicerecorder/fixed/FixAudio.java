/*
 * Finds leftover .temp recordings, asks the user whether to repair them, and turns each one into a
 * .wav by writing a WAV header and renaming the file. hasUnfixedFiles scans the candidate folders
 * into the static scannedFiles and keeps the paths not yet stored in preferences in the static
 * pendingFiles. The dialog callbacks then read those statics. Confirming may first launch a
 * MediaStore write request and return. Otherwise conversion runs on an IO thread and finishFixing
 * reloads the audio list. Cancelling stores the pending paths so they are not offered again.
 */
package vr.audio.voicerecorder.fixed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.UtilsFun;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AdRemovalChecker;
import unnamed.AudioFileManager;
import unnamed.AudioUtils;
import unnamed.ConfirmDialog;
import unnamed.FileListAdapter;
import unnamed.WavHeaderWriter;

import vr.audio.voicerecorder.R;
import vr.audio.voicerecorder.ui.WrapContentLinearLayoutManager;

public abstract class FixAudio {
    /**
     * Both lists hold path strings. Each scan replaces them rather than clearing them, and the
     * dialog callbacks read whatever the latest assignment holds.
     */
    public static ArrayList scannedFiles = new ArrayList<>();
    public static ArrayList pendingFiles = new ArrayList<>();

    /**
     * @desc check whether there are unfixed temp audio files or not
     */
    public static boolean hasUnfixedFiles(Activity act) {
        // reset
        pendingFiles = new ArrayList<>();
        // get temp .temp files
        scannedFiles = gatherCandidateFiles(act);
        // files already recorded as handled
        ArrayList checkedFiles = loadFixList(act);
        // collect scanned .temp files that are not recorded yet
        for (int i = 0; i < scannedFiles.size(); i++) {
            // Example: scanned [a.temp, b.temp] with a.temp already stored leaves pendingFiles as
            // [b.temp], so the method returns true.
            String path = (String) scannedFiles.get(i);
            if (!checkedFiles.contains(path)) {
                pendingFiles.add(path);
            }
        }
        return !pendingFiles.isEmpty();
    }

    /**
     * A name passes only if the part before its last dot parses with the pattern and formats back
     * to the same text. Trailing text, which parse would ignore, or a field without zero padding
     * fails the round trip. A name with no dot makes substring throw, and the catch returns false.
     */
    public static boolean isTimestampNamed(File file) {
        try {
            String name = file.getName();
            String fileName = name.substring(0,name.lastIndexOf("."));
            DateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);

            Date date = format.parse(fileName);
            if (date == null) {
                return false;
            }
            return TextUtils.equals(fileName, format.format(date));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @desc show the dialog of modify files
     */
    public static void showFixDialog(Activity activity, boolean showDetail) {
        if (AudioUtils.isActivityDestroyed(activity)) return;
        View customView = new View(activity);
        // canShow becomes false when detail was asked for but the scan found nothing. The dialog
        // then falls back to the plain prompt with an empty placeholder view and zero height.
        boolean canShow = showDetail;
        if (showDetail) {
            // get temp .temp files
            scannedFiles = gatherCandidateFiles(activity);
            // at least 1
            if (scannedFiles.size() > 0) {
                customView = createFileListView(activity, scannedFiles);
            } else canShow = false;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity).setTitle(R.string.check_fix).setTitleSize(14)
                .setContent(R.string.fix_audio_content, !canShow).setPositiveButton(R.string.fix_audio);
        int height = 0;
        if (canShow) {
            // The file list gets a third of the screen height; for example, 2400 px gives 800.
            height = AdRemovalChecker.getScreenHeight(activity) / 3;
        }
        // The listener can only capture effectively final locals, and canShow is reassigned above,
        // so its final value is copied here.
        boolean listShown = canShow;
        dialog.setCustomView(customView, height)
                .setListener(new ConfirmDialog.Listener() {
                    @Override
                    public void onCancel() {
                        // record these modify files
                        if (getPendingFiles().size() > 0) {
                            // Only cancelling marks paths as handled. After this, hasUnfixedFiles
                            // skips them until finishFixing clears the stored list.
                            ArrayList total = new ArrayList<>();
                            total.addAll(loadFixList(activity));
                            total.addAll(getPendingFiles());
                            saveFixList(activity, total);
                            // reset
                            setPendingFiles(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // If any file lacks write access, the system prompt is launched and
                        // conversion is skipped here. The request code passed differs between the
                        // detailed case and the plain case.
                        if (requestWriteAccess(activity, listShown ? getScannedFiles() : getPendingFiles(), listShown ? 1013 : 1012)) return;
                        // fix files
                        if (listShown) {
                            fixFilesInBackground(activity, getScannedFiles(), true);
                        } else {
                            fixFilesInBackground(activity, getPendingFiles(), false);
                        }
                    }
                }).show();
    }

    public static ArrayList setPendingFiles(ArrayList pendingFiles) {
        FixAudio.pendingFiles = pendingFiles;
        return pendingFiles;
    }

    public static ArrayList getPendingFiles() {
        return pendingFiles;
    }

    public static void saveFixList(Context context, ArrayList files) {
        writeFixList(context, files);
    }

    public static ArrayList getScannedFiles() {
        return scannedFiles;
    }

    public static void fixFilesInBackground(Context context, ArrayList files, boolean showDetail) {
        // An empty list returns without scheduling work, so finishFixing never runs and the stored
        // list is kept.
        if (files.isEmpty()) return;
        // modify files
        Observable.fromCallable(() -> convertTempFiles(context, files))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isOK -> {
            finishFixing(showDetail, context, isOK);
        });
    }

    public static ArrayList gatherCandidateFiles(Activity activity) {
        ArrayList pathCandidates = new ArrayList<>();
        // Three folders are tried. addIfNotEmpty skips empty values and repeats, so a save path
        // equal to the record directory is scanned only once.
        addIfNotEmpty(pathCandidates, AudioUtils.getAppDataPath(activity));
        addIfNotEmpty(pathCandidates, AudioUtils.getRecordDirectory());
        addIfNotEmpty(pathCandidates, RecorderPreference.getChangSavePath(activity));
        ArrayList scannedFiles = new ArrayList<>();
        for (String path : (ArrayList<String>) pathCandidates) {
            scannedFiles.addAll(listTempFiles(activity, path));
        }
        return scannedFiles;
    }

    public static void addIfNotEmpty(ArrayList candidates, String candidate) {
        // A null candidate is also rejected, because TextUtils.isEmpty treats null as empty.
        if (!candidates.contains(candidate) && !TextUtils.isEmpty(candidate)) {
            candidates.add(candidate);
        }
    }

    public static ArrayList loadFixList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Preference_Fix_Audio", Context.MODE_PRIVATE);
        String json = preferences.getString("PREF_FIX_AUDIO", "");
        ArrayList value = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        // A null result from Gson becomes an empty list, so callers can use contains and addAll
        // without null checks.
        if (value == null) value = new ArrayList<>();
        return value;
    }

    /**
     * @desc list the temp files of a folder
     */
    public static ArrayList listTempFiles(Activity activity, String path) {
        ArrayList list = new ArrayList();
        File directory = new File(path);
        if (!directory.exists()) {
            return list;
        }

        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            return list;
        }

        // Walks the listing from the end; listFiles gives no defined order, so this only reverses
        // what the file system returned.
        for (int i = files.length - 1; i >= 0; i--) {
            File file = files[i];
            if (file.isDirectory()) continue;
            String name = file.getName();
            String fullPath = file.getPath();
            // Only regular files whose names end in .temp go further.
            if (!name.contains(".") || !name.endsWith(".temp")) {
                continue;
            }

            // if service is running, then not merge recording file
            if (RecorderService.isRecording() && RecorderPreference.isFormatWAV(activity)) {
                String recordPath = RecorderService.getFilePath().replace(".wav", ".temp");
                if (TextUtils.equals(fullPath, recordPath)) {
                    continue;
                }
            }

            // Files under the app data path are taken without a name check. Elsewhere a path must
            // contain the configured prefix or the file must have a timestamp name.
            if (fullPath.contains(AudioUtils.getAppDataPath(activity))) {
                list.add(fullPath);
                continue;
            }

            if (fullPath.contains(RecorderPreference.getPrefixFile(activity)) || isTimestampNamed(file)) {
                list.add(fullPath);
            }
        }
        return list;
    }

    /**
     * @desc show modify files
     */
    public static View createFileListView(Activity activity, ArrayList scannedFiles) {
        RecyclerView recyclerView = new RecyclerView(activity);
        FileListAdapter adapter = new FileListAdapter(scannedFiles);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public static Boolean convertTempFiles(Context context, ArrayList files) {
        int mode = RecorderPreference.getMode(context);
        int sampleRate = RecorderPreference.getSampleRate(context);
        // Mode 16 gives one channel and any other mode gives two; the sample size is 16 bits in
        // every case.
        short channel = (short) (mode == 16 ? 1 : 2);
        short sampleBit = 16;

        for (int i = files.size() - 1; i >= 0; i--) {
            File file = new File((String) files.get(i));
            if (!file.exists() || file.isDirectory()) continue;
            String name = file.getName();
            String path = file.getPath();
            if (!name.contains(".") || !name.endsWith(".temp")) {
                continue;
            }
            try {
                // The header is written into the .temp file in place. If this throws, the rename
                // is skipped for that file and the loop moves on to the next one.
                WavHeaderWriter.writeHeader(context, new WavHeaderWriter.Header(sampleRate, channel, sampleBit), path);
                String parentPath = file.getParent();
                // Files outside the app data folder move to the record directory on Android 11 and
                // later; on earlier versions they stay in their own folder.
                if (parentPath == null || !parentPath.contains(AudioUtils.getAppDataPath(context))) {
                    if (AudioUtils.isAndroid11OrLater()) {
                        parentPath = AudioUtils.getRecordDirectory();
                        // Made on first use, or the rename below fails.
                        new File(parentPath).mkdirs();
                    }
                }
                // Example: /dir/rec_1.temp in the app data folder becomes /dir/rec_1.wav.
                String destPath = parentPath + File.separator + name.replace(".temp", ".wav");
                File dest = new File(destPath);
                // The media broadcast is sent only after a successful rename; a failed rename
                // leaves the .temp file for the next scan.
                if (file.renameTo(dest)) {
                    UtilsFun.sendBroadcastFile(context, destPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static void finishFixing(boolean showDetail, Context context, Boolean isOK) {
        if (showDetail) {
            // The detailed path converts every scanned file, so the stored list of handled paths
            // is reset to empty.
            writeFixList(context, new ArrayList<>());
        }
        AudioFileManager.getInstance(context).loadAllAudio();
    }

    public static boolean requestWriteAccess(Activity activity, ArrayList files, int requestCode) {
        // Below Android 11 nothing is requested and the method returns false, so the caller
        // converts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<Uri> uris = new ArrayList<>();
            for (String path : (ArrayList<String>) files) {
                Uri uri = AudioUtils.getAudioUriByPath(activity, path);
                // Each path is mapped to its MediaStore URI, which is queued only when write
                // permission has not already been granted.
                int permissionCheck = activity.checkUriPermission(uri, Binder.getCallingPid(), Binder.getCallingUid(),
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                uris.add(uri);
            }
            if (uris.size() > 0) {
                PendingIntent pi = MediaStore.createWriteRequest(activity.getContentResolver(), uris);
                // Launch a system prompt requesting user permission for the operation.
                try {
                    activity.startIntentSenderForResult(pi.getIntentSender(), requestCode,
                            null, 0, 0, 0);
                    // True makes the caller skip conversion for now. If sending the intent fails,
                    // execution falls through to false and conversion goes ahead.
                    return true;
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static void writeFixList(Context context, ArrayList files) {
        Gson gson = new Gson();
        // The whole stored list is overwritten, so a caller that adds entries must merge them with
        // loadFixList first, as onCancel does.
        String json = gson.toJson(files);
        SharedPreferences preferences = context.getSharedPreferences("Preference_Fix_Audio", Context.MODE_PRIVATE);
        preferences.edit().putString("PREF_FIX_AUDIO", json).apply();
    }
}
