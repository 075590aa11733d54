/*
 * Picks an ImageTarget for an ImageView from the requested result class. Exactly Bitmap gives a
 * BitmapImageTarget, while Drawable or any subclass gives a DrawableImageTarget. Any other class
 * throws IllegalArgumentException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

@SuppressWarnings("unchecked")
public class TargetFactory {
  public <Z> ImageTarget<Z> getTargetFor(ImageView view, Class<Z> transcodeClass) {
    if (Bitmap.class.equals(transcodeClass)) {
      return (ImageTarget<Z>) new BitmapImageTarget(view);
    } else if (Drawable.class.isAssignableFrom(transcodeClass)) {
      return (ImageTarget<Z>) new DrawableImageTarget(view);
    } else {
      throw new IllegalArgumentException(
          "Unhandled class: " + transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
  }
}
