package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

import com.android.misoundrecorder.RecorderPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one player: a static MediaPlayer holding one file at a time. prepare() loads a file
 * asynchronously and starts it once ready, with the stored playback speed; the attached listeners
 * hear preparing, ready, started, paused and completed.
 */
public final class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final List<PlaybackListener> listeners = new ArrayList<>();
    private static MediaPlayer player;
    // True from onPrepared until stop() or release(): position, duration and seeks need it.
    private static boolean prepared;

    private AudioPlayer() {
    }

    public static void attach(PlaybackListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void detach(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /** Drop the current file, load {@code path} and play it once it is prepared. */
    public static void prepare(Context context, String path) {
        release();
        final Context appContext = context.getApplicationContext();
        player = new MediaPlayer();
        for (PlaybackListener l : copyListeners()) l.onPlaybackPreparing();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applySpeed(RecorderPreference.getSpeedPlayback(appContext));
            mp.start();
            for (PlaybackListener l : copyListeners()) l.onPlaybackReady();
            for (PlaybackListener l : copyListeners()) l.onPlaybackStarted();
        });
        player.setOnCompletionListener(mp -> {
            for (PlaybackListener l : copyListeners()) l.onPlaybackCompleted();
        });
        // Handled here, so MediaPlayer does not also report the failed file as completed (a
        // repeat mode would then load it again and again).
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "Playback error " + what + "/" + extra + " on " + path);
            release();
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Cannot open " + path, e);
            release();
        }
    }

    public static void start() {
        if (prepared && !player.isPlaying()) {
            player.start();
            for (PlaybackListener l : copyListeners()) l.onPlaybackStarted();
        }
    }

    public static void pause() {
        if (isPlaying()) {
            player.pause();
            for (PlaybackListener l : copyListeners()) l.onPlaybackPaused();
        }
    }

    /** Stop the current file; it plays again only after a new prepare(). */
    public static void stop() {
        if (player != null) {
            player.reset();
            prepared = false;
        }
    }

    /** Free the MediaPlayer; prepare() makes a new one. */
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    public static boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public static void seekTo(int positionMs) {
        if (prepared) player.seekTo(positionMs);
    }

    public static int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public static int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Play the current file at {@code speed}; the next prepare() applies the stored speed. */
    public static void setSpeed(float speed) {
        if (prepared) applySpeed(speed);
    }

    // PlaybackParams exists from API 23; below it the player keeps normal speed.
    private static void applySpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    // Listeners may attach or detach from inside a callback.
    private static List<PlaybackListener> copyListeners() {
        return new ArrayList<>(listeners);
    }
}
