/*
 * Gives empty default handlers for ad events, so a subclass overrides only the events it needs.
 */
package unnamed;

public abstract class AdEventAdapter {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailed(AdFailure error) {
    }

    public void onAdImpression() {
    }

    public void onAdOpened() {
    }
}
