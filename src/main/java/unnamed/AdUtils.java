package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderPreference;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import vr.audio.voicerecorder.R;

/**
 * When ads may show, and the loading and inflating shared by the screens. MainActivity sets
 * initializing before it starts the Mobile Ads SDK; AdInitListener sets initialized when the SDK is
 * ready and posts ReloadAdsEvent, so screens opened before that load their ads then.
 */
public final class AdUtils {
    public static boolean initializing;
    public static boolean initialized;

    private AdUtils() {
    }

    /**
     * Ads show once the app configured them on and the SDK is initialized, and not after the
     * remove-ads purchase or while a remove-ads period earned with a video lasts.
     */
    public static boolean isAdsEnabled(Context context) {
        return AdsConfigurator.isAdsEnabled() && initialized
                && !AdRemovalChecker.isAdRemoved(context) && !isRemoveAdsAvailable(context);
    }

    /** Template (medium) native ads need more room than the small screen size class gives. */
    public static boolean isTemplateEnabled(Context context) {
        return !AdRemovalChecker.isSmallScreen(context);
    }

    /**
     * True while the 24 hours without ads that watching a video earns (PromoAds) last. Only paying
     * is then left to offer.
     */
    public static boolean isRemoveAdsAvailable(Context context) {
        return RecorderPreference.getRemoveAds24hExptime(context) > System.currentTimeMillis();
    }

    /**
     * Loads a full-screen ad for adUnitId. A loaded ad gets fullScreenCallback before it is handed
     * to loadCallback, so its show events reach the caller.
     */
    public static void loadInterstitialAd(Context context, String adUnitId, final InterstitialAdLoadCallback loadCallback,
                                          final FullScreenContentCallback fullScreenCallback) {
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                loadCallback.onAdLoaded(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadCallback.onAdFailedToLoad(loadAdError);
            }
        });
    }

    /**
     * Inflates layoutId (a NativeAdView holding ad_headline, ad_body and ad_call_to_action), fills
     * it from the ad and puts it in container in place of whatever it held. Assets the ad lacks are
     * hidden.
     */
    public static NativeAdView showNativeAd(Context context, NativeAd nativeAd, int layoutId, ViewGroup container) {
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(layoutId, container, false);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        setAsset(adView.getHeadlineView(), nativeAd.getHeadline());
        setAsset(adView.getBodyView(), nativeAd.getBody());
        setAsset(adView.getCallToActionView(), nativeAd.getCallToAction());
        adView.setNativeAd(nativeAd);
        container.removeAllViews();
        container.addView(adView);
        return adView;
    }

    private static void setAsset(View view, String text) {
        if (view == null) return;
        if (text == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view).setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** A medium-rectangle banner for adUnitId, already loading; listener gets its load events. */
    public static AdView loadBannerAd(Context context, String adUnitId, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
