/*
 * Acts only when the animation ends: it takes the finished animation off its image view, then
 * hides the view.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Hides the flying image once its animation to the file list button ends.
 */
public class AnimationEndListener implements Animation.AnimationListener {
    public final Context context;
    public final ImageView imageView;

    public AnimationEndListener(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared before hiding, so nothing stays attached to the view once it is
        // no longer shown.
        imageView.clearAnimation();
        ViewVisibility.setVisible(imageView, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
