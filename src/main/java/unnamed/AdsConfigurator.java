package unnamed;

/**
 * Set once by RecorderApplication at start: whether this app shows ads at all. AdUtils shows none
 * until it is configured on.
 */
public final class AdsConfigurator {
    private static boolean adsEnabled;

    private AdsConfigurator() {
    }

    public static void configure(boolean enabled) {
        adsEnabled = enabled;
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }
}
