/*
 * Loads a rewarded ad from the test or the real unit, chosen by AdConfig.useTestAds, and shows it
 * as soon as it loads. The callback gets one PromoAdResult. The reward listener marks the reward
 * and sets the 24-hour ad-free time, and dismissal reports REWARDED or CLOSED from that mark. A
 * failure to load or to show goes to noPromo. If the activity is destroyed when loading ends,
 * nothing is shown and the callback is never called.
 */
package unnamed;

import android.app.Activity;

import com.android.misoundrecorder.RecorderPreference;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import vr.audio.voicerecorder.R;

/**
 * "Watch a video" instead of paying: loads a rewarded ad and shows it. Earning the reward removes
 * ads for 24 hours (RecorderPreference.setRemoveAds24hExpTime). With no video to show, the user is
 * told so (no_prom_ads_des).
 */
public class PromoAds {

    public void showPromo(final Activity activity, final PromoAdCallback callback) {
        String adUnitId = activity.getString(AdConfig.useTestAds ? R.string.reward_test_id : R.string.reward_remove_ads_id);
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                if (AudioUtils.isActivityDestroyed(activity)) return;
                // A one-element array, because the lambda cannot assign a local. It is read when
                // the ad is dismissed.
                final boolean[] rewarded = {false};
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        callback.onPromoResult(rewarded[0] ? PromoAdResult.REWARDED : PromoAdResult.CLOSED);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        noPromo(activity, callback);
                    }
                });
                rewardedAd.show(activity, rewardItem -> {
                    rewarded[0] = true;
                    RecorderPreference.setRemoveAds24hExpTime(activity);
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A destroyed activity gets no dialog and no result.
                if (AudioUtils.isActivityDestroyed(activity)) return;
                noPromo(activity, callback);
            }
        });
    }

    private static void noPromo(Activity activity, PromoAdCallback callback) {
        // The failure dialog is shown before the callback hears NO_AD.
        BillingManager.showDialog(activity, R.string.alert_title_failure, R.string.no_prom_ads_des, R.string.text_close);
        callback.onPromoResult(PromoAdResult.NO_AD);
    }
}
