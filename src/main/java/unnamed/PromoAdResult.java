package unnamed;

/**
 * How a PromoAds offer ended: the video was watched to the reward, closed before it, or there was no
 * video to show.
 */
public enum PromoAdResult {
    REWARDED,
    CLOSED,
    NO_AD
}
