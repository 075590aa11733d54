package unnamed;

/**
 * What AudioPlayer tells the screens attached to it, in this order for each file: preparing, ready
 * (playback has started), then completed; started and paused follow start() and pause(). A screen
 * overrides the steps it shows.
 */
public interface PlaybackListener {
    default void onPlaybackPreparing() {
    }

    default void onPlaybackReady() {
    }

    default void onPlaybackStarted() {
    }

    default void onPlaybackPaused() {
    }

    default void onPlaybackCompleted() {
    }
}
