/*
 * Contract for a video view that is also a Player and a PlaybackListener. It plays, pauses and
 * releases, shows or hides controls and takes a video URI. It also takes size, mute, looping and
 * progress settings, exposes its timeline and registers controls and fullscreen listeners.
 */
package unnamed;

import android.net.Uri;

public interface VideoPlayerView extends Player, PlaybackListener {
    boolean isPlaying();

    void release();

    void showControls();

    void hideControls();

    void setVideoUri(Uri videoUri);

    void pause();

    void play();

    Timeline getTimeline();

    /**
     * Receives every collaborator in one call, from the player and media source through to the
     * reporting objects, together with a play-when-ready flag.
     */
    void initialize(
        Player player,
        MediaSource mediaSource,
        TrackSelector trackSelector,
        LoadControl loadControl,
        BandwidthMeter bandwidthMeter,
        boolean isPlayWhenReadyEnabled,
        BlurController blurController,
        Timeline timeline,
        DataSource dataSource,
        Decoder decoder,
        Clock clock,
        EventLogger eventLogger,
        Overlay overlay,
        ErrorHandler playerErrorLogger,
        Scheduler scheduler,
        PlaybackListener playbackListener,
        Analytics analytics,
        Tracker tracker,
        Reporter reporter
    );

    void setVideoSize(int width, int height);

    void setMuted(boolean muted);

    void setLooping(boolean isLoop);

    void setProgress(int progress, int duration, boolean seeking);

    void setControlsListener(ControlsListener controlsListener);

    void setFullscreenListener(FullscreenListener fullscreenListener);
}
