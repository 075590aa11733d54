package unnamed;

/**
 * The one ad setting the screens read: with useTestAds set, every ad request uses the test ad unit
 * ids instead of the app's own.
 */
public final class AdConfig {
    public static boolean useTestAds = false;

    private AdConfig() {
    }
}
