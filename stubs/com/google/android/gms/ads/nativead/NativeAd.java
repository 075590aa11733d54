// Stand-in for Google Mobile Ads' native ad (see MobileAds in stubs/). With no ad server only a test's
// fill (MobileAds.setTestFill) makes one: its headline names the ad unit it was loaded for.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
