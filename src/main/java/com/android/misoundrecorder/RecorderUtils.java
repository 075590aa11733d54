/*
 * Finds a recording file name that is free in the save folder, resuming the duplicate counter from
 * the value stored in preferences and saving it back when done.
 */
package com.android.misoundrecorder;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecorderUtils {

    // Builds a free file name: prefix or timestamp, a " (n)" suffix for duplicates, then ext
    public static String makeFileNameRecorder(Context context, String ext) {
        String savePath = RecorderPreference.getChangSavePath(context);
        int countFileIndex = 0;

        try {
            String prefix;
            if (RecorderPreference.getIsPrefix(context)) {
                prefix = RecorderPreference.getPrefixFile(context);
            } else {
                prefix = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
            }

            // The search resumes from the last saved index instead of 0.
            countFileIndex = RecorderPreference.getCountPrefixFile(context);

            // Tries names up to index 10000: with prefix rec, ext .mp3 and rec.mp3 present, index
            // 0 is taken and rec (1).mp3 is returned if free.
            while (countFileIndex <= 10000) {
                String baseName = prefix;
                if (countFileIndex > 0) {
                    baseName += " (" + countFileIndex + ")";
                }

                String primaryPath = savePath + "/" + baseName + ext;
                String fallbackWavPath = savePath + "/" + baseName + ".wav";

                try {
                    // Opening for read succeeds only when the file exists, which marks the name as
                    // taken.
                    RandomAccessFile out = new RandomAccessFile(primaryPath, "r");
                    countFileIndex++;
                    out.close();
                } catch (Exception e) {
                    if (!new File(primaryPath).exists()) {
                        if (!TextUtils.equals(ext, ".temp")) {
                            return baseName + ext;
                        }
                        // a ".temp" name must not collide with an existing ".wav" either
                        try {
                            RandomAccessFile out = new RandomAccessFile(fallbackWavPath, "r");
                            countFileIndex++;
                            out.close();
                            continue;
                        } catch (Exception ex) {
                            if (!new File(fallbackWavPath).exists()) {
                                return baseName + ext;
                            }
                        }
                    }
                    // Reached when the path exists but cannot be opened, or when the .wav twin
                    // exists; either way the next index is tried.
                    countFileIndex++;
                }
            }
            // With every index taken, the next call starts again from 0.
            countFileIndex = 0;
            return null;
        } finally {
            // Saved on every exit, so after a return the next call starts at the index of the name
            // just handed out.
            RecorderPreference.setCountPrefixFile(context, countFileIndex);
        }
    }
}
