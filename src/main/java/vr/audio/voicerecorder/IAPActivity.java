/*
 * Gives a screen two ways to drop its ads: an in-app purchase through BillingManager, or the
 * RemoveAdsActivity choice screen, whose result picks either a purchase or a promo ad.
 * loadNativeAd fetches one native ad into a container. The activity owns that ad and its view
 * until onDestroy destroys them, together with the billing client and any pending handler
 * callbacks. A purchase goes through startPurchaseFlow, which shows a processing dialog and checks
 * once a second until billing is ready; the outcome arrives in onQueryResult, which stores the
 * removal and calls the subclass hooks. removeAdsState, set by updateAdVisibility, decides whether
 * startRemoveAdsFlow buys directly or opens the choice screen.
 */
package vr.audio.voicerecorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.misoundrecorder.RecorderPreference;
import com.anggrayudi.storage.SimpleStorageHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

import unnamed.AdConfig;
import unnamed.AdRemovalChecker;
import unnamed.AdUtils;
import unnamed.BillingManager;
import unnamed.PromoAdCallback;
import unnamed.PromoAdResult;
import unnamed.PromoAds;

import vr.audio.voicerecorder.cloud.CloudUtils;

/**
 * Base for screens that show native ads and offer to remove them. Subclasses decide how ads are
 * shown or hidden, and this class receives billing callbacks as the BillingManager listener.
 */
public abstract class IAPActivity extends AppCompatActivity implements BillingManager.Listener {
    /**
     * The native ad this activity owns; it is cleared at the start of each load and on a failed
     * load, and destroyed in onDestroy.
     */
    public NativeAd nativeAd;
    /**
     * View showing nativeAd, set from the load callback through setNativeAdView; onDestroy removes
     * its children and destroys it.
     */
    public NativeAdView nativeAdView;
    /**
     * Created by the first startPurchaseFlow call and kept afterwards, so later calls reuse it
     * instead of connecting again; it is nulled only in onDestroy.
     */
    public BillingManager billingHelper;
    /**
     * Non-null only while the processing dialog is shown; its dismiss listener resets it, and the
     * billing poller stops once it is null.
     */
    public Dialog progressDialog;
    /**
     * Runs the billing poller; onDestroy removes every pending callback on it, so a poll never
     * runs on a destroyed activity.
     */
    public final Handler handler = new Handler();
    /**
     * Set to this in onCreate and used as the context inside the native ad callback; null before
     * onCreate.
     */
    public Context activityContext;
    public PromoAds promoAds = new PromoAds();

    /**
     * Its state travels with the activity's instance state in onSaveInstanceState and
     * onRestoreInstanceState below.
     */
    public final SimpleStorageHelper storageHelper = new SimpleStorageHelper(this);
    public TextView removeAdsLabel;
    /**
     * 1 means a purchase is offered and startRemoveAdsFlow goes straight to billing; 0 means the
     * choice screen is opened instead.
     */
    public int removeAdsState;

    /**
     * Assigns the field and returns the view in one expression, so the anonymous ad callback can
     * set it inline.
     */
    public static NativeAdView setNativeAdView(IAPActivity activity, NativeAdView view) {
        activity.nativeAdView = view;
        return view;
    }

    public abstract void setAdsVisible(boolean z);

    public abstract void onAdsRemoved();

    @Override
    public void onPurchasesUpdated(List purchases) {
    }

    /**
     * Once ads are removed, only visibility changes and removeAdsState is left as it was.
     * removeAdsLabel must already be set whenever remove-ads is available, or setText throws.
     */
    public void updateAdVisibility() {
        if (AdRemovalChecker.isAdRemoved(this)) {
            setAdsVisible(true);
            return;
        }
        setAdsVisible(false);
        if (AdUtils.isRemoveAdsAvailable(this)) {
            this.removeAdsLabel.setText(R.string.setting_opt_pay_remove_ads);
            this.removeAdsState = 1;
            return;
        }
        this.removeAdsState = 0;
    }

    /**
     * Ad callbacks can arrive after the user has left the screen, so they check this before
     * touching views.
     */
    public boolean isActivityFinishing() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Example: when updateAdVisibility found remove-ads available, the state is 1 and the purchase
     * starts at once; otherwise the choice screen opens with request code 123, which
     * onActivityResult matches.
     */
    public void startRemoveAdsFlow() {
        if (this.removeAdsState == 1) {
            startPurchaseFlow();
        } else {
            startActivityForResult(new Intent(this, RemoveAdsActivity.class), 123);
        }
    }

    public void loadNativeAd(String adUnitId, int layoutResId, final ViewGroup container) {
        // Cleared first, so a skipped or failed load leaves no stale ad reference behind.
        this.nativeAd = null;
        // Nothing is requested when ads are disabled or there is no container to fill.
        if (AdUtils.isAdsEnabled(this) && container != null) {
            // AdConfig.useTestAds swaps in the test unit id kept in resources in place of the
            // caller's id.
            String adUnitIdToUse = AdConfig.useTestAds ? getString(R.string.native_test_id) : adUnitId;

            AdLoader adLoader = new AdLoader.Builder(this, adUnitIdToUse)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd loadedAd) {
                            // The load is asynchronous; if the screen is finishing or already
                            // destroyed, the ad is destroyed and never shown, because no field
                            // holds it for onDestroy to release.
                            if (isActivityFinishing()) {
                                try {
                                    loadedAd.destroy();
                                } catch (Exception e) {
                                    // The activity is going away anyway
                                }
                                return;
                            }
                            // Ads may have been disabled while the request was in flight, for
                            // example by a completed purchase, so the setting is checked again
                            // before showing.
                            if (AdUtils.isAdsEnabled(activityContext)) {
                                IAPActivity.this.nativeAd = loadedAd;
                                setNativeAdView(IAPActivity.this,
                                        AdUtils.showNativeAd(activityContext, loadedAd, layoutResId, container));
                                // The container becomes visible only once an ad fills it.
                                container.setVisibility(View.VISIBLE);
                                return;
                            }
                            // With ads now disabled, the loaded ad is dropped and destroyed
                            // instead of being shown.
                            IAPActivity.this.nativeAd = null;
                            loadedAd.destroy();
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // A failed load leaves no ad for onDestroy to destroy.
                            IAPActivity.this.nativeAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdSwipeGestureClicked() {
                            super.onAdSwipeGestureClicked();
                        }
                    })
                    .build();

            // Requests exactly one ad from the loader.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);
        }
    }

    /**
     * Success needs response code 0 and at least one item: the removal is stored in
     * RecorderPreference, the subclass hooks run, and a success dialog shows. Code 1 gets the
     * user-cancel message; any other code, or 0 with a null or empty list, gets the system-failure
     * message.
     */
    @Override
    public void onQueryResult(List items, int billingResponseCode) {
        if (billingResponseCode == 0 && items != null && items.size() > 0) {
            RecorderPreference.setRemoveAdsState(this, 1);
            onAdsRemoved();
            setAdsVisible(true);
            BillingManager.showDialog(this, R.string.alert_title_success, R.string.iap_result_success_des, R.string.text_close);
        } else if (billingResponseCode == 1) {
            BillingManager.showDialog(this, R.string.title_warning, R.string.iap_result_user_cancel_des, R.string.text_close);
        } else {
            BillingManager.showDialog(this, R.string.alert_title_failure, R.string.iap_system_fail, R.string.text_close);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
        // Applies the fade animation to this screen's opening transition.
        applyFadeTransition();
    }

    /**
     * Any exception is swallowed, since a missing animation leaves the screen usable.
     */
    public final void applyFadeTransition() {
        try {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            // The transition is cosmetic only
        }
    }

    /**
     * Releases owned resources before super.onDestroy: billing client, native ad, then its view
     * with children removed first, and finally every handler callback so a pending billing poll
     * cannot fire later.
     */
    @Override
    public void onDestroy() {
        if (this.billingHelper != null) {
            this.billingHelper.destroy();
            this.billingHelper = null;
        }

        if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.nativeAd = null;
        }

        if (this.nativeAdView != null) {
            this.nativeAdView.removeAllViews();
            this.nativeAdView.destroy();
            this.nativeAdView = null;
        }

        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The dialog cannot be closed by tapping outside it, and its dismiss listener nulls
     * progressDialog, which is how the poller in startPurchaseFlow notices that the dialog is
     * gone.
     */
    public final void showProcessingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dlg_processing, null);
        builder.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(R.string.progress_dialog_loading);
        this.progressDialog = builder.create();
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                progressDialog = null;
            }
        });
        this.progressDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With ads removed, the ad area is collapsed to zero height; in a layout without
        // R.id.layout_ads, findViewById returns null and the resulting NullPointerException is
        // caught and logged.
        if (AdRemovalChecker.isAdRemoved(this)) {
            try {
                ViewGroup.LayoutParams layoutParams = findViewById(R.id.layout_ads).getLayoutParams();
                layoutParams.height = 0;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Runs on every resume, whatever the ad state.
        CloudUtils.resumeUploadFails(this);
    }

    /**
     * When a billing client already exists, no new connection or dialog is made; the call only
     * checks hasPurchased and shows the failure dialog if the item is not owned.
     */
    public final void startPurchaseFlow() {
        if (this.billingHelper != null) {
            if (!this.billingHelper.hasPurchased("item_remove_ads")) {
                BillingManager.showDialog(this, R.string.alert_title_failure, R.string.iap_system_fail, R.string.text_close);
            }
            return;
        }

        showProcessingDialog();

        // This activity is passed as the listener, so query results come back through
        // onQueryResult.
        this.billingHelper = new BillingManager(this, this);

        // Polls once a second until billing is ready, giving up after 20 seconds
        this.handler.postDelayed(new Runnable() {
            // Time since the first post; each run adds 1000 before checking readiness.
            private int elapsedMs = 0;

            @Override
            public void run() {
                elapsedMs += 1000;

                // Stops polling without a message if the client was destroyed or the dialog was
                // already dismissed.
                if (billingHelper != null && progressDialog != null) {
                    if (billingHelper.isReady()) {
                        progressDialog.dismiss();

                        if (!billingHelper.hasPurchased("item_remove_ads")) {
                            BillingManager.showDialog(IAPActivity.this, R.string.alert_title_failure, R.string.iap_system_fail, R.string.text_close);
                        }

                    } else if (elapsedMs < 20000) {
                        // Trace: runs come at 1000, 2000, ... ms; at 19000 the check passes and
                        // one more run is posted, and at 20000 it fails, so there are at most 20
                        // readiness checks before the failure dialog.
                        handler.postDelayed(this, 1000L);
                    } else {
                        progressDialog.dismiss();
                        BillingManager.showDialog(IAPActivity.this, R.string.alert_title_failure, R.string.iap_system_fail, R.string.text_close);
                    }
                }
            }
        }, 1000L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the storage helper's state into the same bundle that super fills; restore reads
        // it back after super has restored the views.
        this.storageHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.storageHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful result from the choice screen (request 123) that carries data:
        // REMOVE_ADS_METHOD 1 starts a purchase, 2 shows a promo ad, and any other value,
        // including the default 0, does nothing.
        if (requestCode == 123 && resultCode == RESULT_OK && data != null) {
            int action = data.getIntExtra("REMOVE_ADS_METHOD", 0);
            if (action == 1) {
                startPurchaseFlow();
            } else if (action == 2) {
                if (this.promoAds != null) {
                    this.promoAds.showPromo(this, new PromoAdCallback() {
                        @Override
                        public void onPromoResult(PromoAdResult result) {
                        }
                    });
                } else {
                    // Reached only when promoAds is null.
                    BillingManager.showDialog(this, R.string.alert_title_failure, R.string.no_prom_ads_des, R.string.text_close);
                }
            }
        }
        // Always passed on to super, so other request codes still get the framework's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
