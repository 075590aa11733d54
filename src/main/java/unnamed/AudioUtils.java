/*
 * Static helpers for an audio recording app: sharing recordings through chooser intents, showing
 * toasts, snackbars and dialogs, starting services across platform versions, placing an ad view,
 * formatting durations, resolving storage paths and media-store URIs, and throttling taps. Most
 * helpers stand alone; the shared mutable state is the static path caches, the last click time and
 * the current toast, all read and written without synchronization. Durations are read off the main
 * thread by loadDurationAsync, which runs emitDuration on the io scheduler and hands its value to
 * setDurationText, or an error to logDurationError, on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.misoundrecorder.RecorderPreference;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import vr.audio.voicerecorder.R;

/**
 * Declared abstract and holds only static members, so it is used without creating instances.
 */
public abstract class AudioUtils {

    /**
     * Cached app data directory; it stays empty until getAppDataPath fills it, and once non-empty
     * it is reused for the rest of the process.
     */
    public static String cachePath = "";
    /**
     * Cached public recording directory built by getRecordDirectory; an empty value means it has
     * not been computed yet.
     */
    public static String recordDir = "";
    /**
     * Epoch milliseconds of the last click that isRapidClick accepted; it starts at zero, so the
     * first click always passes.
     */
    public static long lastClickTime;
    /**
     * The toast most recently shown by showToast, kept so the next call can cancel it and only one
     * of these toasts shows at a time.
     */
    public static Toast toast;

    /**
     * Opens a share chooser for one file, attaching its URI as the stream (a content URI on
     * Android N and later) and its path as text, with read permission granted on the URI.
     * getFileUri throws for a null or missing file before any intent is built.
     */
    public static void shareFile(Context context, File file) {
        Uri uri = getFileUri(context, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
        intent.putExtra(Intent.EXTRA_TEXT, file.getPath());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.common_share)));
    }

    /**
     * Shares several recordings at once. The first attempt builds FileProvider content URIs; if
     * anything in it throws, for example a file outside the provider's configured paths, a second
     * attempt shares URIs parsed straight from each stored path, without the read-permission flag.
     * A failure of the second attempt is swallowed after a stack trace print.
     */
    public static void shareFiles(Context context, List<AudioFileInfo> fileInfoList) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("audio/*");
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (AudioFileInfo fileInfo : fileInfoList) {
                // Uses the same provider authority as getFileUri, so both share paths produce
                // matching content URIs.
                uris.add(FileProvider.getUriForFile(context, "vr.audio.voicerecorder.provider", fileInfo.getFile()));
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.common_share)));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("audio/*");
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (AudioFileInfo fileInfo : fileInfoList) {
                    uris.add(Uri.parse(fileInfo.path));
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.common_share)));

            } catch (Exception e2) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a snackbar on the activity's root view, skipped once the activity is finishing or
     * destroyed; duration takes the Snackbar length constants or a count in milliseconds.
     */
    public static void showSnackbar(Activity activity, String text, int duration) {
        if (isActivityDestroyed(activity)) {
            return;
        }
        Snackbar.make(activity.getWindow().getDecorView().getRootView(), text, duration).show();
    }

    /**
     * Shows a short toast after cancelling the previous one, so quick successive calls replace the
     * message instead of queueing it. A null context does nothing.
     */
    public static void showToast(Context context, String text) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Starts a service in a way that suits the platform version: plain startService below Android
     * O, startForegroundService directly on Android S and later, and from O through R a foreground
     * start posted to the main looper so it runs on the main thread after the current message. A
     * null context or intent does nothing.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.startForegroundService(intent);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startForegroundService(context, intent);
                    }
                });
            }
        } else {
            context.startService(intent);
        }
    }



    /**
     * Called by the posted runnable; startForegroundService exists only from API 26, which the
     * caller's version check ensures.
     */
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * Shows adView inside viewContainer when ads are enabled, otherwise hides the container. An ad
     * view already in this container is left alone; one attached elsewhere is detached first,
     * because a view can have only one parent and addView would throw. Any exception is swallowed,
     * leaving the container as it was at that point.
     */
    public static void attachAdView(Context context, ViewGroup viewContainer, AdView adView) {
        try {
            if (adView != null && AdUtils.isAdsEnabled(context)) {
                if (adView.getParent() != null) {
                    if (adView.getParent() == viewContainer) {
                        return;
                    } else {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }

                }
                viewContainer.setVisibility(View.VISIBLE);
                viewContainer.removeAllViews();
                viewContainer.addView(adView);
            } else {
                viewContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Converts dp to pixels with densityDpi/160 and rounds: at 480 dpi, 16 dp becomes 16 × 3 = 48
     * px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.densityDpi / 160f));
    }


    /**
     * Shows a title-less dialog with the choose-file layout and returns it so the caller can wire
     * its other views; only the close button is handled here.
     */
    public static Dialog showChooseFileDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_file);
        TextView btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Shows a message dialog with one OK button. The context must be an Activity, or the cast
     * throws ClassCastException; nothing is shown while the activity is finishing.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        if (!((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // The OK label sits on the negative button; the empty listener still closes the
            // dialog, because AlertDialog buttons dismiss it by default.
            builder.setNegativeButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
        }
    }


    /**
     * Input is milliseconds, truncated to whole seconds. Hours appear from 3600 s on. For
     * example, 125000 ms gives "02:05" and 3725000 ms gives "01:02:05".
     */
    public static String formatDuration(long duration) {
        duration /= 1000;
        String s;
        if (duration >= 3600) {
            s = String.format(Locale.US, "%02d:%02d:%02d", duration / 3600, (duration / 60) % 60, (duration % 60));
        } else {
            s = String.format(Locale.US, "%02d:%02d", (duration / 60) % 60, (duration % 60));
        }
        return s;
    }

    /**
     * Returns and caches the app data directory. Both candidates are checked in order, so a
     * non-null internal files directory replaces the external path, and the external one is kept
     * only when the internal one is null.
     */
    public static String getAppDataPath(Context context) {
        if (TextUtils.isEmpty(cachePath)) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                cachePath = file.getAbsolutePath();
            }
            file = context.getFilesDir();
            if (file != null) {
                cachePath = file.getAbsolutePath();
            }
        }
        return cachePath;
    }

    /**
     * Returns the public Music directory plus a vrecorder subfolder, computed once per process;
     * the folder is only named here, not created.
     */
    public static String getRecordDirectory() {
        if (TextUtils.isEmpty(recordDir)) {
            recordDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "vrecorder";
        }
        return recordDir;
    }

    /**
     * Same as loadDurationAsync with no prefix, so the view shows the bare duration; the return
     * value is only the placeholder.
     */
    public static String loadDuration(String filePath, final TextView textView) {
        return loadDurationAsync(filePath, textView, "");
    }

    /**
     * Always returns the placeholder "00:00" at once. The real value is produced on the io scheduler
     * and written to the text view on the main thread. The subscription is not kept, so callers
     * cannot cancel it.
     */
    public static String loadDurationAsync(final String filePath, final TextView textView, final String prefix) {
        // emitDuration calls onNext but never onComplete, so the stream stays open after its one
        // value; the error consumer logs anything thrown out of emitDuration.
        Observable.create(emitter -> emitDuration(filePath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(duration -> {
                            // The raw emitter type delivers values as Object, hence the cast.
                            setDurationText(textView, prefix, (String) duration);

                        },
                        throwable -> {
                            logDurationError((Throwable) throwable);
                        });
        return "00:00";
    }

    // Uses the cached duration when present, otherwise reads it from the file's metadata.
    public static void emitDuration(String filePath, ObservableEmitter emitter) {
        // A cache miss shows up as null or an empty string, both caught by isEmpty.
        String duration = DurationCache.get(filePath);
        if (TextUtils.isEmpty(duration)) {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(filePath);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The metadata value is milliseconds as text; a null or non-numeric value throws
                // here and ends in the empty-string result.
                long seconds = Long.parseLong(time) / 1000;
                // Uses the same layout as formatDuration: 59 s gives "00:59" and 3600 s gives
                // "01:00:00".
                if (seconds >= 3600) {
                    duration = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, (seconds % 60));
                } else {
                    duration = String.format(Locale.US, "%02d:%02d", (seconds / 60) % 60, (seconds % 60));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable file still emits a value, the empty string, so the view is
                // overwritten instead of keeping the placeholder.
                duration = "";
            } finally {
                // release runs in finally so the native retriever is freed on both paths; on
                // recent API levels it declares IOException, hence the nested catch.
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Skips the emission once the subscriber has been disposed.
        if (!emitter.isDisposed()) {
            emitter.onNext(duration);
        }
    }

    /**
     * With a prefix, the text is the prefix, a space, the duration and a trailing "s": "Length"
     * and "02:05" give "Length 02:05s". A null view is ignored.
     */
    public static void setDurationText(TextView textView, String prefix, String duration) {
        if (textView != null) {
            textView.setText(!TextUtils.isEmpty(prefix) ? prefix + " " + duration + "s" : duration);
        }
    }

    public static void logDurationError(Throwable throwable) {
        Log.e("getDuration", "Alex: getDuration ", throwable);
    }


    /**
     * Returns the pixel width, at the 16sp text size, of the longest string plus five digits of
     * padding. Longest means most characters, not widest when drawn, and the first such string
     * wins ties. An empty array throws ArrayIndexOutOfBoundsException.
     */
    public static int measureMaxTextWidth(Context context, String[] texts) {
        String maxText = texts[0];
        for (String text : texts) {
            if (maxText.length() < text.length()) {
                maxText = text;
            }
        }
        maxText += "12345";
        Paint p = new Paint();
        p.setTextSize(context.getResources().getDimension(R.dimen.text_size_16sp));
        return (int) p.measureText(maxText, 0, maxText.length());
    }


    /**
     * Formats whole seconds as a time after the epoch in UTC, so no zone offset shifts the fields:
     * 3725 gives "01:02:05". Hours wrap at 24, so 90000 gives "01:00:00".
     */
    public static String formatElapsedTime(long seconds) {
        SimpleDateFormat dateFormat;
        if (seconds >= 3600) {
            dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        } else {
            dateFormat = new SimpleDateFormat("mm:ss", Locale.US);
        }
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(seconds * 1000));
    }

    /**
     * Returns a shareable URI: a FileProvider content URI on Android N and later, where file URIs
     * cannot be handed to other apps, and a file URI below that. A null or missing file makes
     * throw null raise a NullPointerException.
     */
    public static Uri getFileUri(Context context, File file) {
        if (file == null || !file.exists()) {
            throw null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "vr.audio.voicerecorder.provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * On Android Q and later the external volume is named explicitly; older releases use the fixed
     * external content URI.
     */
    public static Uri getAudioContentUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
    }


    /**
     * Finds the media-store row whose DATA column equals path and appends its _ID to the audio
     * content URI. With no match the id stays 0, so a miss still returns a URI, ending in /0,
     * never null.
     */
    public static Uri getAudioUriByPath(Context context, String path) {
        long id = 0;
        String[] projection = new String[]{MediaStore.Audio.Media._ID};
        Cursor cursor = context.getContentResolver().query(getAudioContentUri(), projection, MediaStore.Audio.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            id = cursor.getLong(idIndex);
            // The cursor is closed on both branches, whether or not a row was found.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return ContentUris.withAppendedId(getAudioContentUri(), id);
    }

    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * True once finish has been called or the activity is destroyed; a null activity throws.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Throttles taps: a call within 500 ms of the last accepted one returns true and leaves the
     * stored time unchanged. Taps at 0, 300 and 600 ms: 300 is rejected and 600 is accepted, since
     * 600 − 0 is not under 500.
     */
    public static boolean isRapidClick() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }


    /**
     * Syncs FLAG_KEEP_SCREEN_ON with the stored preference; a later preference change takes effect
     * only when this runs again.
     */
    public static void applyKeepScreenOn(Activity activity) {
        if (RecorderPreference.getKeepScreenOn(activity)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

}
