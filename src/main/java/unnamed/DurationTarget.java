package unnamed;

import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Glide target that shows the duration of the audio file a request delivers (Glide.with(view)
 * .asFile().load(path)...into(new DurationTarget(view))): taken from DurationCache, or read from
 * the file's metadata and cached. A failed or cleared load leaves the text empty.
 */
public class DurationTarget extends CustomViewTarget<TextView, File> {

    public DurationTarget(@NonNull TextView view) {
        super(view);
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        String path = resource.getPath();
        String duration = DurationCache.get(path);
        if (TextUtils.isEmpty(duration)) {
            duration = readDuration(path);
            DurationCache.put(path, duration);
        }
        view.setText(duration);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setText("");
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        view.setText("");
    }

    // "" when the file has no readable duration.
    public static String readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return time == null ? "" : AudioUtils.formatDuration(Long.parseLong(time));
        } catch (Exception e) {
            Log.e("DurationTarget", "Cannot read the duration of " + path, e);
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
