/*
 * Starts or stops a frame animation on an image view; start puts in the playing animation when
 * needed, and stop halts whatever AnimationDrawable the view shows.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import vr.audio.voicerecorder.R;

/**
 * Runs and stops the "now playing" frame animation in the given image view.
 */
public class AnimationHelper {
    public final Context context;
    public final ImageView imageView;

    public AnimationHelper(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    public void start() {
        Drawable drawable = imageView.getDrawable();
        // Any other drawable, or none, is replaced by anim_playing; the next check covers a
        // resource that does not load as an AnimationDrawable.
        if (!(drawable instanceof AnimationDrawable)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.anim_playing);
            imageView.setImageDrawable(drawable);
        }
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public void stop() {
        Drawable drawable = imageView.getDrawable();
        // A view without an AnimationDrawable is left as it is.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
