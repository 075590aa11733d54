// Stand-in for Google Mobile Ads' AdLoader (see MobileAds in stubs/): every load ends in
// AdListener.onAdFailedToLoad with "no fill", unless a test set MobileAds.setTestFill(true); then each
// requested ad is handed to the OnNativeAdLoadedListener. Callbacks run on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loadAds(adRequest, 1);
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        MobileAds.postToMain(() -> {
            if (!MobileAds.isTestFill()) {
                if (adListener != null) adListener.onAdFailedToLoad(MobileAds.noFillError());
                return;
            }
            // This delivers exactly max(1, maxNumberOfAds) ads with no upper limit, unlike the
            // public loadAds, which loads at most five and may deliver fewer.
            for (int i = 0; i < Math.max(1, maxNumberOfAds); i++) {
                if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(new FilledNativeAd(adUnitId));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The ad a test's fill delivers. */
    private static final class FilledNativeAd extends NativeAd {
        private final String adUnitId;
        private boolean destroyed;

        FilledNativeAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getHeadline() {
            return destroyed ? null : "Test ad: " + adUnitId;
        }

        @Override
        public String getBody() {
            return null;
        }

        @Override
        public String getCallToAction() {
            return null;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
