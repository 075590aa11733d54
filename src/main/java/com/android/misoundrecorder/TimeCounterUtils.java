/*
 * Runs a timer that ticks every 10 ms while recording and adds the elapsed milliseconds to
 * RecorderService.count, posting a RecordingProgressEvent with the elapsed time and file size at
 * each whole second. The isNeedRun flag controls starts: timeCounter starts a timer only when the
 * flag is true and then clears it, and cancelTimer sets it again. The field starts false, so
 * stopTimer must run once before the first start.
 */
package com.android.misoundrecorder;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import unnamed.AudioUtils;
import unnamed.RecordingProgressEvent;

public class TimeCounterUtils {     
    public static boolean isNeedRun;
    private static Timer recordCounter;
    private static TimerTask timerTask;

    public static void stopTimer(){
        // Returns when no timer has started since the last stop.
        if (isNeedRun) return;
        cancelTimer();
    }

    private static void cancelTimer(){
        isNeedRun = true;
        if (recordCounter != null){
            recordCounter.cancel();
        }
    }

    public static void timeCounter(Context context) {
        if (!isNeedRun)return;
        if (!RecorderService.isRecordingNotPaused()) return;
        // Clearing the flag first makes repeated timeCounter calls no-ops until the timer is
        // stopped.
        isNeedRun = false;
        if (recordCounter != null){
            recordCounter.cancel();
        }
        recordCounter = null;
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        recordCounter = new Timer();
        // Ticks every 10 ms; posts the elapsed time and file size once per second.
        timerTask = new TimerTask() {
            public void run() {
                String filePath = RecorderService.getFilePath();
                // With no path or no context, the tick is skipped without advancing count.
                if (TextUtils.isEmpty(filePath) || context == null) return;
                final File file = new File(filePath);
                // After the first second, a file that has vanished during active recording ends
                // the recording instead of counting on.
                if (RecorderService.count > 1000 && RecorderService.isRecordingNotPaused() && !file.exists()) {
                    RecorderService.stopRecording(context);
                    return;
                }
                if (RecorderService.count % 1000 == 0) {
                    // count is in milliseconds, so 3000 gives 3 s to format.
                    final String timeLabel = AudioUtils.formatElapsedTime(RecorderService.count / 1000L);
                    final String fileSize = UtilsFun.formatFileSize(UtilsFun.getFileSize(context, RecorderService.count));
                    if (EventBus.getDefault().hasSubscriberForEvent(RecordingProgressEvent.class)) {
                        EventBus.getDefault().post(new RecordingProgressEvent(timeLabel, fileSize));
                    }
                }
                // Adding ten per tick matches the 10 ms period, which keeps count in milliseconds.
                RecorderService.count +=10;
            }
        };
        recordCounter.scheduleAtFixedRate(timerTask, 0, 10);
    }
}
