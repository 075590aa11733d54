package com.android.misoundrecorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import vr.audio.voicerecorder.R;

/**
 * The notification shown while recording. It takes the id of the foreground notification, so it
 * replaces that one and goes away when the service leaves the foreground.
 */
public class NotificationUtils {
    public static final String CHANNEL_ID = "ForegroundService";
    public static final int NOTIFICATION_ID = 623432388;

    public static void showRecordingNotification(Service service) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The service made this channel when it entered the foreground (startMyOwnForeground).
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        Notification notification = builder
                .setSmallIcon(R.drawable.recordhot_48)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.record_notification_text))
                .setContentIntent(UtilsFun.createPendingIntent(service))
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
