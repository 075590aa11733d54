package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Visibility helpers for views, and the system-bar insets of a screen's root view.
 */
public final class ViewVisibility {

    private ViewVisibility() {
    }

    /**
     * Pads the root by the status and navigation bars on top of its own padding, so the content
     * stays clear of them. The listener runs again whenever the insets change.
     */
    public static void setupRoot(View root) {
        final int left = root.getPaddingLeft();
        final int top = root.getPaddingTop();
        final int right = root.getPaddingRight();
        final int bottom = root.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(root);
    }

    // Hidden views take no space. A null view (an ad view not made yet) is skipped.
    public static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Hidden views keep their space.
    public static void visibleOrInvisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
