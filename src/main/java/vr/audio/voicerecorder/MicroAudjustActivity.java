/*
 * Lets the user pick automatic or manual microphone gain and, in manual mode, a gain level from 0
 * to 10, saving both through RecorderPreference. onCreate reads the saved mode and gain into a
 * radio group and a seekbar, dims the inactive option, and only then attaches listeners, so
 * restoring the state writes nothing back. A banner ad is loaded in onCreate and reloaded whenever
 * a ReloadAdsEvent arrives while the screen is started, since EventBus registration follows
 * onStart and onStop. The lifecycle callbacks pause, resume and destroy the current banner.
 */
package vr.audio.voicerecorder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.android.misoundrecorder.RecorderPreference;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AudioUtils;
import unnamed.AdUtils;
import unnamed.ReloadAdsEvent;
import unnamed.ViewVisibility;

public class MicroAudjustActivity extends BaseActivity {
    /**
     * Set to this in onCreate and read through getActivity by the listeners; null before onCreate.
     */
    public MicroAudjustActivity activity;
    public LinearLayout hideLayout;

    public RadioButton handleRadio;
    public RadioButton autoRadio;

    public AdView bannerAd;
    public SeekBar progressSeekbar;

    /**
     * These static accessors let the anonymous listeners below reach the fields of the activity
     * instance they are given.
     */
    public static MicroAudjustActivity getActivity(MicroAudjustActivity activity) {
        return activity.activity;
    }

    public static LinearLayout getHideLayout(MicroAudjustActivity activity) {
        return activity.hideLayout;
    }

    public static RadioButton getHandleRadio(MicroAudjustActivity activity) {
        return activity.handleRadio;
    }

    public static RadioButton getAutoRadio(MicroAudjustActivity activity) {
        return activity.autoRadio;
    }

    public static SeekBar getProgressSeekbar(MicroAudjustActivity activity) {
        return activity.progressSeekbar;
    }

    public static AdView getBannerAd(MicroAudjustActivity activity) {
        return activity.bannerAd;
    }

    public static void attachBanner(MicroAudjustActivity activity) {
        activity.showBannerInLayout();
    }

    public Context getActivityContext() {
        return this;
    }


    /**
     * Puts bannerAd into the R.id.ll_ads container; called each time a banner finishes loading.
     */
    public final void showBannerInLayout() {
        AudioUtils.attachAdView(this, findViewById(R.id.ll_ads), bannerAd);
    }

    private void loadBannerAd(String adUnitId) {
        if (AdUtils.isAdsEnabled(this)) {
            // A reload replaces the banner, so the one it replaces is destroyed first.
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            bannerAd = AdUtils.loadBannerAd(getActivityContext(), adUnitId, new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The callback checks bannerAd for null before using it; a banner that fails
                    // to load is hidden, not removed from the layout.
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.VISIBLE);
                    }
                    showBannerInLayout();
                }
            });
        }
    }

    private void loadDefaultBannerAd() {
        if (AdUtils.isAdsEnabled(this)) {
            // Loads the banner with the unit id kept in resources.
            loadBannerAd(getString(R.string.banner_med_prefix_0));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so ReloadAdsEvent reaches this screen only
        // while it is started; each registration is undone in the matching onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. It loads a new banner and replaces bannerAd, destroying the
     * old one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadAdsEvent event) {
        loadDefaultBannerAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_micro_audjust);
        ViewVisibility.setupRoot(findViewById(R.id.root));
        activity = this;
        progressSeekbar = findViewById(R.id.progress_seekbar_micro_audjust);
        hideLayout = findViewById(R.id.layout_hide_micro_audjust);
        handleRadio = findViewById(R.id.rad_button_handle);
        autoRadio = findViewById(R.id.rad_button_auto);
        // Progress is set while the seekbar still has its default maximum of 100, then setMax(10)
        // clamps it: a stored gain of 7 stays 7, while 15 would show as 10.
        progressSeekbar.setProgress(RecorderPreference.getDbGain(activity));
        // In manual mode the gain area and the manual option are fully opaque and the auto option
        // is dimmed to half; automatic mode is the mirror image, and the seekbar is enabled only
        // in manual mode.
        if (RecorderPreference.isHandler(activity)) {
            hideLayout.setAlpha(1.0f);
            handleRadio.setAlpha(1.0f);
            autoRadio.setAlpha(0.5f);
            progressSeekbar.setEnabled(RecorderPreference.isHandler(activity));
        } else {
            hideLayout.setAlpha(0.5f);
            handleRadio.setAlpha(0.5f);
            autoRadio.setAlpha(1.0f);
            progressSeekbar.setEnabled(RecorderPreference.isHandler(activity));
        }
        progressSeekbar.setMax(10);
        progressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The gain is saved once, when the finger lifts, not on every progress step.
                RecorderPreference.setDbGain(getActivity(MicroAudjustActivity.this), seekBar.getProgress());
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The saved mode is checked before the change listener is attached, so restoring it does
        // not run the listener and rewrite the preferences or the gain.
        RadioGroup radGroupMicroAudjust = findViewById(R.id.rad_group_micro_audjust);
        if (RecorderPreference.isHandler(activity)) {
            radGroupMicroAudjust.check(R.id.rad_button_handle);
        } else {
            radGroupMicroAudjust.check(R.id.rad_button_auto);
        }
        radGroupMicroAudjust.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rad_button_auto) {
                    RecorderPreference.setIsHandler(getActivity(MicroAudjustActivity.this), false);
                    getHideLayout(MicroAudjustActivity.this).setAlpha(0.5f);
                    getHandleRadio(MicroAudjustActivity.this).setAlpha(0.5f);
                    getAutoRadio(MicroAudjustActivity.this).setAlpha(1.0f);
                    getProgressSeekbar(MicroAudjustActivity.this).setEnabled(false);
                    // Switching back to manual later keeps gain 0 until the user moves the
                    // seekbar, which shows 0 to match.
                    getProgressSeekbar(MicroAudjustActivity.this).setProgress(0);
                    RecorderPreference.setDbGain(getActivity(MicroAudjustActivity.this), 0);
                }
                // Manual mode re-enables the seekbar but leaves the stored gain as it was.
                if (checkedId == R.id.rad_button_handle) {
                    RecorderPreference.setIsHandler(getActivity(MicroAudjustActivity.this), true);
                    getHideLayout(MicroAudjustActivity.this).setAlpha(1.0f);
                    getHandleRadio(MicroAudjustActivity.this).setAlpha(1.0f);
                    getAutoRadio(MicroAudjustActivity.this).setAlpha(0.5f);
                    getProgressSeekbar(MicroAudjustActivity.this).setEnabled(true);
                }
            }
        });
        loadDefaultBannerAd();
    }

    @Override
    public void onDestroy() {
        // Releases the current banner before the activity is torn down.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, following
        // the activity's own lifecycle order.
        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.bannerAd != null) {
            this.bannerAd.resume();
        }
    }

}
