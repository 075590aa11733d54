/*
 * Static helpers for the recorder: they estimate remaining recording time from free space and the
 * chosen format, measure and format sizes, find storage roots, create the app folder on an
 * external card, rename recordings, and build a notification intent and an alert dialog.
 * checkSpaceAndSaveValue ties several together: it reads free bytes with StatFs, picks the WAV or
 * bitrate estimate and stores the text in RecorderService fields. createFolderExtSDCard sets
 * RecorderService.pathExtSDCard on a background thread, and checkSpaceAndSaveValue and noteStorage
 * read it later. renameFileUtils reports its outcome as one of the string constants.
 */
package com.android.misoundrecorder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import androidx.documentfile.provider.DocumentFile;

import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import vr.audio.voicerecorder.MainActivity;
import vr.audio.voicerecorder.R;

public class UtilsFun {

    /**
     * Result codes returned by renameFileUtils; callers compare the returned string against these.
     */
    public static final String CHOOSE_NEW_NAME = "CHOOSE_NEW_NAME";
    public static final String RENAME_FILE_EXISTS = "RENAME_FILE_EXISTS";
    public static final String RENAME_FILE_SUCCESS = "RENAME_FILE_SUCCESS";
    public static final String RENAME_FILE_FAIL = "RENAME_FILE_FAIL";
    public static String EXTRACT_FILE_INFO = "EXTRACT_FILE_INFO";
    public static String EXTRACT_KIND_INFO = "EXTRACT_KIND_INFO";
    public static String EXTRACT_FILE_INFO_POST = "EXTRACT_FILE_INFO_POST";
    public static int leftRightPadding = 30;
    public static boolean isCutFile = false;
    /**
     * Splits the primary external storage path into segments so getStorageDirectories can test the
     * last one.
     */
    private static final Pattern DIR_SEPORATOR= Pattern.compile("/");

    /**
     * Estimates remaining record time from free bytes and a bitrate in kbit/s. The result is in
     * seconds. The bitrate divided by 8 gives KB/s, so 16 kbit/s uses
     * divisor 2, and 1,048,576 bytes (1024 KB) gives 512 s. Unlisted bitrates fall back to the 128
     * divisor.
     */
    public static String caculateRemain(Context context, long fileSizes, int recordKbs) {
        // Integer division, so free space under 1024 bytes yields 0 KB and therefore 0 s.
        long div = fileSizes / 1024L;
        long seconds;
        switch (recordKbs) {
            case 16:
                seconds = div / 2L;
                break;
            case 32:
                seconds = div / 4L;
                break;
            case 64:
                seconds = div / 8L;
                break;
            case 128:
                seconds = div / 16L;
                break;
            case 160:
                seconds = div / 20L;
                break;
            default:
                seconds = div / 16L;
                break;
        }
        return getTimeHour(context, seconds);
    }

    /**
     * Estimates WAV record time from free bytes and the preferred sample rate and mode. Each
     * divisor is the KB used per second: for mode 16 it is the rate times two bytes over 1024,
     * e.g. 44100 × 2 / 1024 ≈ 86, and mode 12 doubles it. Any other rate or mode divides by 1.
     * Example: 1,048,576 bytes at 44100 and mode 16 gives 1024 / 86 = 11 s.
     */
    public static String caculateRemainWAV(Context context, long fileSizes) {
        long div = fileSizes / 1024L;
        long seconds;
        int sampleWAV = RecorderPreference.getSampleRate(context);
        int mode = RecorderPreference.getMode(context);
        switch (sampleWAV) {
            case 11025:
                if (mode == 12) {
                    seconds = div / 43L;
                } else if (mode == 16) {
                    seconds = div / 22L;
                } else {
                    seconds = div;
                }
                break;
            case 16000:
                if (mode == 12) {
                    seconds = div / 62L;
                } else if (mode == 16) {
                    seconds = div / 31L;
                } else {
                    seconds = div;
                }
                break;
            case 22050:
                if (mode == 12) {
                    seconds = div / 86L;
                } else if (mode == 16) {
                    seconds = div / 43L;
                } else {
                    seconds = div;
                }
                break;
            case 44100:
                if (mode == 12) {
                    seconds = div / 172L;
                } else if (mode == 16) {
                    seconds = div / 86L;
                } else {
                    seconds = div;
                }
                break;
            default:
                seconds = div;
                break;
        }
        return getTimeHour(context, seconds);
    }

    /**
     * Picks the largest unit that reaches 1 and truncates to it, producing text such as " (~ 45 "
     * plus the unit string and ")", with a leading space. Below 3600 s the minutes are seconds /
     * 60, so 90 s gives 1.5 and shows 1 minute, while 45 s shows 45 seconds. 5400 s shows 1 hour,
     * because whole hours are truncated.
     */
    public static String getTimeHour(Context context, long seconds) {
        String result;
        if ((seconds / 3600D) < 1) {
            double minutes = (seconds / 3600D) * 60;
            if (minutes < 1) {
                result = " (~ " + String.valueOf((int) (minutes * 60)) + " " + context.getResources().getString(R.string.seconds_infomation) + ")";
            } else {
                result = " (~ " + String.valueOf((int) (minutes)) + " " + context.getResources().getString(R.string.minutes_infomation) + ")";
            }
        } else {
            result = " (~ " + String.valueOf(seconds / 3600L) + " " + context.getResources().getString(R.string.hour_infomation) + ")";
        }
        return result;
    }

    /**
     * Measures the free space of path, and of the SD card folder when there is one, and keeps it
     * with the recording time it allows in RecorderService. A failed measurement sets
     * isCantCalFreeSpace.
     */
    public static void checkSpaceAndSaveValue(Context context, String path) {
        try {
            long free = getAvailableMemory(path);
            RecorderService.storageMemory = readableFileSize(free);
            RecorderService.storageTime = remainTime(context, free);
            // The SD card figures refresh only after createFolderExtSDCard has set pathExtSDCard;
            // otherwise they keep their previous values.
            if (RecorderService.pathExtSDCard != null) {
                long freeSDCard = getAvailableMemory(RecorderService.pathExtSDCard);
                RecorderService.storageMemorySDCard = readableFileSize(freeSDCard);
                RecorderService.storageTimeSDCard = remainTime(context, freeSDCard);
            }
            // Reached only when every measurement above succeeded; an exception from any StatFs
            // call or estimate sets the flag instead.
            RecorderService.isCantCalFreeSpace = false;
        } catch (Exception e) {
            RecorderService.isCantCalFreeSpace = true;
        }
    }

    /**
     * Chooses the WAV estimate when the format preference is WAV, otherwise the bitrate estimate
     * with the preferred bitrate.
     */
    private static String remainTime(Context context, long free) {
        if (RecorderPreference.isFormatWAV(context)) {
            return caculateRemainWAV(context, free);
        }
        return caculateRemain(context, free, RecorderPreference.getBitrate(context));
    }

    /**
     * Uses 1024-based units, with digitGroups the floor of log base 1024 of size. Example:
     * 1,572,864 bytes gives a log of 2.06, so group 2, and 1,572,864 / 1024² prints "1.5 MB". Zero
     * or negative sizes return "0", where the logarithm would be undefined.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Total capacity of the filesystem that holds the given path, computed as block count times
     * block size.
     */
    public static long getTotalInternalMemorySize(String pathExtSDCard) {
        StatFs stat = new StatFs(pathExtSDCard);
        long blockSize = stat.getBlockSize();
        long blockTotal = stat.getBlockCount();
        return blockTotal * blockSize;
    }

    /**
     * Free space available to apps on the filesystem that holds the path, computed as available
     * blocks times block size.
     */
    public static long getAvailableMemory(String pathExtSDCard) {
        StatFs stat = new StatFs(pathExtSDCard);
        long blockSize = stat.getBlockSize();
        long blockTotal = stat.getAvailableBlocks();
        return blockTotal * blockSize;
    }

    /**
     * unit is the index of the highest set bit divided by 10, which is the power of 1024 reached.
     * Example: 1,500,000 has its top bit at 20, so unit 2 selects 'M' and 1,500,000 / 2²⁰ prints
     * "1.4 MB". Locale.US keeps the decimal point a dot. Values under 1024, negatives included,
     * print as plain bytes.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        final int unit = (63 - Long.numberOfLeadingZeros(size)) / 10;
        return String.format(Locale.US, "%.1f %sB", (double) size / (1L << unit * 10), " KMGTPE".charAt(unit) + "");
    }

    public static void sendBroadcastFile(Context context, String path) {
        Uri contentUri = Uri.fromFile(new File(path));
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static void sendBroadcastFile(Context context, File file) {
        Uri contentUri = Uri.fromFile(file);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Reads the size of the file RecorderService is currently recording to; count is the timer's
     * elapsed milliseconds. Once count exceeds 1, a missing file returns 0, and a null path also
     * returns 0.
     */
    public static long getFileSize(Context context, long count) {
        String fileName = RecorderService.getFilePath();
        if (fileName == null) return 0;
        File file = new File(fileName);
        if (count > 1 && !file.exists()) {
            return 0;
        }
        return file.length();
    }

    @SuppressLint("SdCardPath")
    private static String[] getPhysicalPaths() {
        return new String[]{"/storage/sdcard0", "/storage/sdcard1",
                "/storage/extsdcard",
                "/storage/sdcard0/external_sdcard",
                "/mnt/extsdcard", "/mnt/sdcard/external_sd",
                "/mnt/external_sd", "/mnt/media_rw/sdcard1",
                "/removable/microsd", "/mnt/emmc",
                "/storage/external_SD",
                "/storage/ext_sd",
                "/storage/removable/sdcard1",
                "/data/sdext", "/data/sdext2", "/data/sdext3", "/data/sdext4",
                "/sdcard1",
                "/sdcard2",
                "/storage/microsd"
        };
    }

    @SuppressLint("NewApi")
    public static String[] getStorageDirectories(Context context) {
        Set<String> rv = new HashSet<>();
        String strExternalStorage = System.getenv("EXTERNAL_STORAGE");
        String strSecondaryStorage = System.getenv("SECONDARY_STORAGE");
        String strEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

        if (TextUtils.isEmpty(strEmulatedStorageTarget)) {
            if (Build.VERSION.SDK_INT > 23) {
                File[] paths = context.getExternalFilesDirs(null);
                for (File path : paths) {
                    if (path != null) {
                        String s = path.getAbsolutePath();
                        rv.add(s.substring(0, s.indexOf("Android/data")));
                    }
                }
            } else {
                if (TextUtils.isEmpty(strExternalStorage)) {
                    rv.addAll(Arrays.asList(getPhysicalPaths()));
                } else {
                    rv.add(strExternalStorage);
                }
            }
        } else {
            // With an emulated target, a numeric last segment of the primary path is appended:
            // "/storage/emulated/0" ends in "0", giving the target plus "/0". A non-numeric ending
            // adds the target alone.
            String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            String[] folders = DIR_SEPORATOR.split(externalStorageDirectory);
            String lastFolder = folders[folders.length - 1];
            boolean isDigit = false;
            try {
                Integer.valueOf(lastFolder);
                isDigit = true;
            } catch (NumberFormatException ignored) {
            }
            String path = isDigit ? lastFolder : "";

            if (TextUtils.isEmpty(path)) {
                rv.add(strEmulatedStorageTarget);
            } else {
                rv.add(strEmulatedStorageTarget + File.separator + path);
            }
        }

        if (!TextUtils.isEmpty(strSecondaryStorage)) {
            Collections.addAll(rv, strSecondaryStorage.split(File.pathSeparator));
        }
        return rv.toArray(new String[0]);
    }

    @SuppressLint("CheckResult")
    public static void createFolderExtSDCard(Context context) {
        Observable.fromCallable(() -> {
            String strExternalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            String[] paths = getStorageDirectories(context);
            String fileName = context.getString(R.string.file_path);
            // The outer loop only requires some storage root other than the primary one. The
            // folder is placed under the first app-specific external files dir outside primary
            // storage, as that dir plus the file_path string, whichever root matched.
            for (String path : paths) {
                if (path == null || path.isEmpty() || path.equals(strExternalStorage)) continue;
                File[] files = context.getExternalFilesDirs(null);
                for (File f :  files) {
                     if(f == null) continue;
                     String filePath = f.getAbsolutePath();
                     if (!filePath.contains(strExternalStorage)) {
                         path = filePath;
                         path += File.separator + fileName;
                         if (ensureFolderExists(path)) {
                             RecorderService.pathExtSDCard = path;
                             return Boolean.TRUE;
                         }
                     }
                }
            }
            // No folder could be found or created outside primary storage, so the path is cleared
            // and checkSpaceAndSaveValue skips the SD card figures.
            RecorderService.pathExtSDCard = null;
            return Boolean.TRUE;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Creates missing parent folders too; returns false when creation fails, otherwise whether the
     * path exists afterwards.
     */
    private static boolean ensureFolderExists(String path) {
        File f = new File(path);
        if (!f.exists()) if (!f.mkdirs()) {
            return false;
        }
        return f.exists();
    }

    /**
     * Builds a location note that opens with "[", then the SD card root or the primary storage
     * path, then a string resource. For the SD card, a path containing the package name is cut
     * before it, so ".../Android/data/vr.audio.voicerecorder/files/Rec" shows ".../Android/data/".
     * An empty pathExtSDCard leaves no path at all.
     */
    public static String noteStorage(Context context, boolean selectExtSDCard) {
        if(selectExtSDCard) {

            String strExternalStorage = "";

            if(!TextUtils.isEmpty(RecorderService.pathExtSDCard)){
                String fileName = "vr.audio.voicerecorder";
                if (RecorderService.pathExtSDCard.contains(fileName)) {
                    strExternalStorage = RecorderService.pathExtSDCard;
                    int idx = strExternalStorage.indexOf(fileName);
                    strExternalStorage = strExternalStorage.substring(0,idx);
                }else{
                    strExternalStorage = RecorderService.pathExtSDCard;
                }
            }
            return "[" + strExternalStorage + context.getResources().getString(R.string.note_location_sdcard);
        } else {
            return "[" + Environment.getExternalStorageDirectory().toString() + context.getResources().getString(R.string.note_location);
        }
    }

    /**
     * Cleans the new name, appends ext and renames inside oldFolder. Leading spaces and separators
     * are stripped, so "  my/rec" becomes "myrec" plus ext. A name left empty or all spaces
     * returns CHOOSE_NEW_NAME, and an existing target returns RENAME_FILE_EXISTS. Otherwise the
     * rename goes through a DocumentFile from DocumentFileCompat, and a null document or a failed
     * rename gives RENAME_FILE_FAIL.
     */
    public static String renameFileUtils(Context context, String oldFolder, String oldName, String newName,String ext) {
        String fileNameChoose = cutSpaceCharFirst(newName);
        boolean isSpace = isAllSpaces(fileNameChoose);
        if(isSpace) return CHOOSE_NEW_NAME;
        fileNameChoose += ext;
        if(fileNameChoose.equalsIgnoreCase("/.mp3") || fileNameChoose.equalsIgnoreCase("/.ogg")) return CHOOSE_NEW_NAME;
        File fileOld = new File(oldFolder, oldName);
        File fileNew = new File(oldFolder, fileNameChoose);
        if (fileNew.exists()) {
            return RENAME_FILE_EXISTS;
        } else {
            DocumentFile oldPathFile = DocumentFileCompat.fromFile(context, fileOld, DocumentFileType.FILE, true, true);
            boolean isSuccess = oldPathFile != null && oldPathFile.renameTo(fileNameChoose);
            Log.d("UtilsFun", "renameFileUtils: "+ isSuccess + " fromFile: "+oldName+ " toFile: "+ fileNameChoose);
            if (!isSuccess) {
                return RENAME_FILE_FAIL;
            } else {
                return RENAME_FILE_SUCCESS;
            }
        }
    }

    @SuppressLint("UseValueOf")
    public static boolean isAllSpaces(String chars) {
        int lengthStr = chars.length();
        for (int i = 0; i < lengthStr; i++) {
            char c = new Character(chars.charAt(i)).charValue();
            String cset = Character.toString(c);
            if (!cset.equals(" ")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops every File.separatorChar, which is '/' on Android, so "a/b/c" becomes "abc".
     */
    public static String cutForwardSlashChar(String strTest) {
        String str = "";
        for (int i = 0; i < strTest.length(); i++) {
            if (strTest.charAt(i) != File.separatorChar) {
                str += strTest.charAt(i);
            }
        }
        return str;
    }

    /**
     * Skips Character.isSpaceChar characters until the first other one, keeps all later ones
     * including trailing spaces, then removes separators, so "  a b/ " gives "a b ".
     */
    public static String cutSpaceCharFirst(String strTest) {
        String str = "";
        boolean hasAlphabelFist = false;
        for (int i = 0; i < strTest.length(); i++) {
            if (Character.isSpaceChar(strTest.charAt(i))) {
                if (hasAlphabelFist) {
                    str += strTest.charAt(i);
                }
            } else {
                hasAlphabelFist = true;
                str += strTest.charAt(i);
            }
        }
        str = cutForwardSlashChar(str);
        return str;
    }

    /**
     * Opens MainActivity. From API 31 a PendingIntent must declare its mutability, so
     * FLAG_IMMUTABLE is added. Request code 0 makes repeated calls share one PendingIntent, which
     * FLAG_UPDATE_CURRENT refreshes.
     */
    public static PendingIntent createPendingIntent(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            return PendingIntent.getActivity(context, 0, new Intent(context.getApplicationContext(),MainActivity.class),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntent.getActivity(context, 0, new Intent(context.getApplicationContext(),MainActivity.class), 0);
    }

    /**
     * Shows the dialog before returning it, so callers keep it only to dismiss it later; the OK
     * button also dismisses it. The context must be able to host a dialog window, such as an
     * Activity.
     */
    public static AlertDialog dialogWarning(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
        return alertDialog;
    }
}
