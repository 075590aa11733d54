package unnamed;

import android.content.Context;

import com.android.misoundrecorder.RecorderPreference;

/**
 * Spaces the full-screen ads: one may show only when at least MIN_INTERVAL_MS have passed since the
 * last one was shown. The last show time is kept in the recorder preferences.
 */
public final class RewardAdLimiter {
    public static final long MIN_INTERVAL_MS = 60 * 1000L;
    private static final String KEY_LAST_SHOW_TIME = "pref_key_full_screen_ad_shown_time";

    private RewardAdLimiter() {
    }

    public static boolean canShow(Context context) {
        long lastShown = RecorderPreference.getSharedRecord(context).getLong(KEY_LAST_SHOW_TIME, 0);
        return System.currentTimeMillis() - lastShown >= MIN_INTERVAL_MS;
    }

    public static void saveShowTime(Context context, long time) {
        RecorderPreference.getSharedRecord(context).edit().putLong(KEY_LAST_SHOW_TIME, time).apply();
    }
}
