/*
 * Adapts a view's overlay to the overlay host interface; added drawables are drawn over the view
 * until removed, using the bounds the caller sets on them.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

import androidx.annotation.NonNull;

public class ViewOverlayWrapper implements OverlayHost {

    public final ViewOverlay overlay;

    public ViewOverlayWrapper(@NonNull View v) {
        this.overlay = v.getOverlay();
    }

    @Override
    public void add(@NonNull Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void remove(@NonNull Drawable drawable) {
        overlay.remove(drawable);
    }
}
