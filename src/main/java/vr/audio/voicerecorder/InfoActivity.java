/*
 * Shows the app's about screen, with a version label, rows for the privacy policy, feedback mail,
 * sharing the store listing and removing ads, and a native ad drawn into the adMobViewNative
 * container. onCreate wires each row's click handler and sets the remove-ads row through
 * updateAdVisibility and the setAdsVisible override. When AdUtils reports ads enabled, it then
 * posts a call to requestInterstitialAd. That method tries the primary unit id and retries once
 * with the backup on failure. It keeps the loaded NativeAd in shownNativeAd so onDestroy can
 * release it, and adView, when set, is paused, resumed and destroyed with the activity.
 */
package vr.audio.voicerecorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import unnamed.AdConfig;
import unnamed.AdUtils;
import unnamed.MailUtils;

public class InfoActivity extends IAPActivity {

    TextView emailView;
    LinearLayout feedbackLayout;
    LinearLayout shareLayout;
    LinearLayout hiddenLayout;
    LinearLayout privacyLayout;
    LinearLayout adLayout;
    Context activityContext;

    private AdView adView;

    /**
     * The native ad now on screen. It is set when a load succeeds with ads still enabled, cleared
     * at each new request and after the last failure, and destroyed in onDestroy.
     */
    protected NativeAd shownNativeAd;

    private ViewGroup adContainer;
    private int adLayoutId;
    private int pendingAdCount = 0;

    /**
     * Failed loads in the current request chain: 0 selects the primary unit id and 1 the backup.
     * It goes back to 0 when the chain gives up.
     */
    private int adLoadAttempts = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);

        TextView version = findViewById(R.id.version);
        version.setText( getResources().getString(R.string.versionName)+" (44.3)");

        emailView = findViewById(R.id.email);

        activityContext = this;

        feedbackLayout = findViewById(R.id.feedbackLayout);
        shareLayout = findViewById(R.id.shareLayout);
        hiddenLayout = findViewById(R.id.hiddenLayout);
        privacyLayout = findViewById(R.id.privacyLayout);

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy"));
                // resolveActivity returns null when no installed app can open the link, and
                // starting the intent then would throw ActivityNotFoundException, so the tap does
                // nothing instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });


        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();


            }
        });

        adLayout = findViewById(R.id.adLayout);
        // setAdsVisible skips its work while adLayout is null, so adLayout is looked up before
        // updateAdVisibility runs.
        removeAdsLabel = findViewById(R.id.txtMessageRemove);
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the purchase flow is printed and swallowed, so the
                // tap cannot crash the screen.
                try {
                    startRemoveAdsFlow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        updateAdVisibility();

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailUtils.sendFeedback(InfoActivity.this, "feedback@app-support.example", getResources().getString(R.string.device_feedback));

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+ getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
            }
        });

        hiddenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        hiddenLayout.setVisibility(View.GONE);

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    String sub = getResources().getString(R.string.device_feedback) ;
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:feedback@app-support.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, sub);
                    // When no app accepts the mailto intent, the exception is ignored and the tap
                    // has no effect.
                    try {
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
                    } catch (android.content.ActivityNotFoundException ex) {
                    }
            }
        });

        if (AdUtils.isAdsEnabled(this)) {
            // A Handler made on the main thread queues the load behind the current message, so it
            // runs after onCreate has returned and the container view exists.
            new Handler().post(this::loadInterstitialAd);
        }
    }


    private void loadInterstitialAd() {
        // The primary id comes first and the backup second, because requestInterstitialAd reads
        // index 0 on the first try and index 1 on the retry.
        requestInterstitialAd(new int[]{R.string.interstitial_ad_id, R.string.interstitial_ad_backup_id}, R.layout.ad_unified_interstitial, findViewById(R.id.adMobViewNative));

    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The container reference is dropped together with the ad, so no view from this screen is
        // held once the activity is destroyed.
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
            shownNativeAd = null;
            adContainer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void setAdsVisible(boolean hidden) {
        if (adLayout != null) {
            if (hidden) {
                adLayout.setVisibility(View.GONE);
            } else {
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAdsRemoved() {
        // After adView is cleared, onPause, onResume and onDestroy skip the banner.
        if (adView != null) {
            adView.setVisibility(View.GONE);
            adView = null;
        }
    }

    private boolean isActivityGone() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions can check only
        // isFinishing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isFinishing() || isDestroyed();
        } else {
            return isFinishing();
        }
    }

    /**
     * shownNativeAd is cleared first, so an empty id array or disabled ads leave nothing loaded.
     * The test id overrides both real units. A later attempt uses index 1 when present, otherwise
     * index 0.
     */
    protected void requestInterstitialAd(final int[] interstitialAdUnitId, final int layoutId, final ViewGroup container) {
        shownNativeAd = null;
        if (interstitialAdUnitId.length <= 0) {
            return;
        }

        if(AdUtils.isAdsEnabled(this) && container != null) {
            String adId;
            if(AdConfig.useTestAds) {
                adId = getString(R.string.interstitial_ad_test_id);
            }else if (adLoadAttempts == 0) {
                adId = getString(interstitialAdUnitId[0]);
            }else if(interstitialAdUnitId.length > 1) {
                adId = getString(interstitialAdUnitId[1]);
            } else {
                adId = getString(interstitialAdUnitId[0]);
            }

            // The loader asks for one native ad for adId, and the two callbacks below handle
            // success and failure.
            AdLoader.Builder adLoader = new AdLoader.Builder(this, adId);
            adLoader.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    // A load can finish after the user has left the screen, so the ad is destroyed
                    // at once rather than shown in a finishing or destroyed activity.
                    if (isActivityGone()) {
                        if (unifiedNativeAd != null) {
                            try {
                                unifiedNativeAd.destroy();
                            } catch (Exception e) {

                            }
                        }
                        return;
                    }
                    // Ads can be turned off between the request and this callback, so the flag is
                    // checked again before the ad is shown.
                    if(AdUtils.isAdsEnabled(InfoActivity.this)) {
                        // The ad, its container and its layout id are stored together, so
                        // onDestroy can release the shown ad.
                        shownNativeAd = unifiedNativeAd;
                        adContainer = container;
                        adLayoutId = layoutId;
                        AdUtils.showNativeAd(InfoActivity.this, unifiedNativeAd, layoutId, container);
                    } else {
                        shownNativeAd = null;
                        if(unifiedNativeAd != null) {
                            unifiedNativeAd.destroy();
                        }
                    }
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Retry once with the backup ad unit
                    if(adLoadAttempts < 1 && interstitialAdUnitId.length > 1) {
                        adLoadAttempts++;
                        requestInterstitialAd(interstitialAdUnitId, layoutId, container);
                    } else {
                        // Trace: the first failure with two ids raises attempts to 1 and reloads
                        // with index 1, and a second failure lands here. The reset makes the next
                        // request start again at the primary unit. With one id there is no retry,
                        // so a single failure ends the chain.
                        adLoadAttempts = 0;
                        shownNativeAd = null;
                    }
                }

                @Override
                public void onAdClicked() {
                }
            }).build().loadAds(new AdRequest.Builder().build(), 1);

        }
    }
}
