/*
 * Serves as the base for the app's screens. On creation it plays a fade transition, and it loads
 * native ads into given containers when ads are enabled. It owns the ad objects, a loading dialog
 * and a handler, and ties their lifecycle to its own: pause dismisses the dialog and pauses the
 * banner, resume collapses the ad area once ads are removed, and destroy releases every ad and
 * pending handler task.
 */
package vr.audio.voicerecorder;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import unnamed.AdConfig;
import unnamed.AdRemovalChecker;
import unnamed.AdUtils;
import unnamed.ViewVisibility;

import vr.audio.voicerecorder.cloud.CloudUtils;

public class BaseActivity extends AppCompatActivity {

    public Dialog loadingDialog;

    /**
     * Set by loadNativeAd or populateNativeAd and destroyed in onDestroy; populateNativeAd also
     * destroys the ad it replaces.
     */
    public NativeAd nativeAd;
    public NativeAdView nativeAdView;

    public AdView bannerAdView;

    /**
     * onDestroy removes every pending callback and message, so work posted here never runs after
     * the activity is destroyed.
     */
    public final Handler handler = new Handler();


   private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


   public boolean isDestroyedOrFinishing(){
       return isFinishing() || isDestroyed();
   }

    /**
     * A null layout is ignored. The ad is kept in nativeAd so that onDestroy destroys it; the ad it
     * replaces is destroyed, and an ad arriving once the activity is finishing is destroyed at once.
     */
    public final void populateNativeAd(ViewGroup nativeAdLayout, NativeAd nativeAd){
        if(nativeAdLayout == null) return;
        if(isDestroyedOrFinishing()){ nativeAd.destroy(); return; }
        if(this.nativeAd != null) this.nativeAd.destroy();
        this.nativeAd = nativeAd;
        NativeTemplateStyle styles =
                new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(Color.parseColor("#3e3d56")))
                .build();

        // Inflated without a parent; removeAllViews then makes the new template the container's
        // only child.
        TemplateView template = (TemplateView) LayoutInflater.from(BaseActivity.this).inflate(R.layout.layout_templates_white, null);
        template.setStyles(styles);
        template.setNativeAd(this.nativeAd);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(template);
    }

    /**
     * Does nothing while an ad or ad view is held, when ads are disabled, or when there is no
     * container. A failed load clears both fields so a later call can try again.
     */
    public void loadNativeAd(String nativeAdId,int layoutId, ViewGroup groupAd) {
        if (nativeAd != null || nativeAdView !=null) return;
        if (!AdUtils.isAdsEnabled(this)) {
            return;
        }
        if(groupAd == null) return;

        if(AdConfig.useTestAds){nativeAdId= getString(R.string.native_test_id);}
        AdLoader adLoader = new AdLoader.Builder(BaseActivity.this, nativeAdId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Ads may be turned off or the activity closed while the request was in
                        // flight, so such an ad is destroyed instead of shown.
                        if(!AdUtils.isAdsEnabled(BaseActivity.this) || isDestroyedOrFinishing()){
                            BaseActivity.this.nativeAd = null;
                            nativeAdView = null;
                            nativeAd.destroy();
                            return;
                        }
                        BaseActivity.this.nativeAd = nativeAd;
                        nativeAdView = AdUtils.showNativeAd(BaseActivity.this,nativeAd,layoutId,groupAd);
                        ViewVisibility.setVisible(groupAd, true);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        nativeAd = null;
                        nativeAdView = null;
                    }
                })
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), 1);

    }

    /**
     * Has none of loadNativeAd's guards. Each loaded ad goes through populateNativeAd, which
     * handles a closing activity and the ad it replaces.
     */
    public void loadNativeAdIntoGroup(ViewGroup nativeAdLayout, String nativeAdId) {
        if(AdConfig.useTestAds){nativeAdId= getString(R.string.native_test_id);}
        AdLoader adLoader = new AdLoader.Builder(BaseActivity.this, nativeAdId)
                .forNativeAd(nativeAd -> populateNativeAd(nativeAdLayout, nativeAd))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Use a fade transition for this activity, ignoring any failure
     */
    private void applyFadeTransition() {
        // A failure of overridePendingTransition is swallowed so that onCreate still completes.
        try {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyFadeTransition();
    }

    @Override
    public void onDestroy() {
        // The ad objects are destroyed and nulled before super.onDestroy, so no ad outlives the
        // activity.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (nativeAdView != null) {
            nativeAdView.removeAllViews();
            nativeAdView.destroy();
            nativeAdView = null;
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }

        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Dismissing here keeps a loading dialog from staying up while the screen is paused.
        dismissDialog();

        super.onPause();

        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        // Once ads are removed, the ad area is collapsed to zero height. A layout without
        // R.id.layout_ads throws NullPointerException, which is caught and logged.
        if(AdRemovalChecker.isAdRemoved(this)){
            try{
                findViewById(R.id.layout_ads).getLayoutParams().height = 0;
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        // Runs on every resume, not only the first.
        CloudUtils.resumeUploadFails(this);
    }
}
