/*
 * Decides when to show a rate-the-app prompt by counting calls, and sends the user to the store
 * page or a feedback mail. The count and a done flag live in the recorder preferences. Rate and
 * feedback set the flag, so every later showRateDialog returns false at once. "Later" resets the
 * count, so the prompt comes back after another times calls. Both openers show a short toast when
 * no app can take the intent.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.android.misoundrecorder.RecorderPreference;

import vr.audio.voicerecorder.R;

/**
 * The rate-the-app prompt and the feedback mail.
 */
public class MailUtils {
    private static final String KEY_RATE_COUNT = "pref_key_rate_dialog_count";
    private static final String KEY_RATE_DONE = "pref_key_rate_dialog_done";

    /**
     * Counts the calls; on the times-th call since the last "later" the prompt is shown, until the
     * user has rated or sent feedback. Returns whether it was shown.
     */
    public static boolean showRateDialog(Context context, int times, String email, String subject) {
        // Only an Activity that is not finishing can host the dialog; any other context returns
        // false without touching the count.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        final Activity activity = (Activity) context;
        final SharedPreferences prefs = RecorderPreference.getSharedRecord(activity);
        if (prefs.getBoolean(KEY_RATE_DONE, false)) {
            return false;
        }
        // The new count is stored before the test: with times 3, calls one and two store 1 and 2
        // and return false, and call three shows the prompt. The count is not reset on showing, so
        // after a dismissal without any button each call shows it again.
        int count = prefs.getInt(KEY_RATE_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_RATE_COUNT, count).apply();
        if (count < times) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.record_rate_title)
                .setMessage(R.string.record_rate_message)
                .setPositiveButton(R.string.record_rate_now, (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_RATE_DONE, true).apply();
                    openStore(activity);
                })
                .setNeutralButton(R.string.send_mail, (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_RATE_DONE, true).apply();
                    sendFeedback(activity, email, subject);
                })
                .setNegativeButton(R.string.record_rate_later, (dialog, which) ->
                        prefs.edit().putInt(KEY_RATE_COUNT, 0).apply())
                .show();
        return true;
    }

    public static void sendFeedback(Activity activity, String email, String subject) {
        // The mailto uri limits the targets to mail apps. EXTRA_EMAIL repeats the address for apps
        // that read the recipient from the extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.record_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    private static void openStore(Activity activity) {
        try {
            // Opens the store page of this app's own package.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.record_no_store_app, Toast.LENGTH_SHORT).show();
        }
    }
}
