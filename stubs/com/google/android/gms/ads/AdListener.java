// Stand-in for Google Mobile Ads' AdListener (see MobileAds in stubs/): the ad events of banners and
// native ad loaders; every method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdSwipeGestureClicked() {
    }
}
