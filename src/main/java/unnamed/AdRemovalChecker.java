package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.android.misoundrecorder.RecorderPreference;

/**
 * Whether the user paid to remove ads, and the screen facts and view sizing the ad areas are laid
 * out with.
 */
public final class AdRemovalChecker {

    private AdRemovalChecker() {
    }

    /** True once the remove-ads purchase is recorded (state 1). */
    public static boolean isAdRemoved(Context context) {
        return RecorderPreference.getRemoveAdsState(context) == RecorderPreference.STATE_REMOVE_ADS_PAID;
    }

    /** The platform's small screen size class. */
    public static boolean isSmallScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A null view is ignored. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Sets the layout height in pixels (or MATCH_PARENT/WRAP_CONTENT); a view without layout params is left as it is. */
    public static void setHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** The screen height in pixels, which ad areas and lists placed beside them are sized from. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
