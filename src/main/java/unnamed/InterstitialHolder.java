package unnamed;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The loaded interstitial, kept across screens until it is shown or dropped.
 */
public final class InterstitialHolder {
    public static InterstitialAd ad;

    private InterstitialHolder() {
    }
}
