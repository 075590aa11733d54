/*
 * Checks MainActivity's ads and billing at start and on leaving: the remove-ads state read from
 * billing, the native ad in the main container, the exit popup shown on back and the reward ad
 * behind the file list tab. Ad fill and billing results are switched per test with
 * MobileAds.setTestFill and BillingClient's test setters. startMain is also used by AdsScreensTest
 * and waits for the ads SDK start and the ad loads it queued before returning.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.misoundrecorder.RecorderPreference;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AdUtils;
import unnamed.RewardAdLimiter;

/** The main screen's ads, the purchase check at start, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class AdsMainTest {

    /** MainActivity once its ads SDK start finished and the ad loads it queued ran. */
    static ActivityController<MainActivity> startMain() throws InterruptedException {
        // Set by the first main screen's start; cleared so the wait is for this one's.
        AdUtils.initialized = false;
        // setup() runs create, start and resume, which begins the ads SDK start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the SDK start sets the flag again.
        MainLooper.idleUntil(() -> AdUtils.initialized);
        // Then runs the ad loads queued behind that start.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void startReadsThePurchaseIntoTheRemoveAdsState() throws InterruptedException {
        MainActivity main = startMain().get();
        // With no purchase, the first start's check writes state 0.
        MainLooper.idleUntil(() -> RecorderPreference.getRemoveAdsState(main) == 0);
        BillingClient.setTestPurchases("item_remove_ads");
        // Reset to -1, the value left when billing is unavailable, so the second start must set it
        // from the purchase.
        RecorderPreference.setRemoveAdsState(main, -1);
        MainActivity paid = startMain().get();
        MainLooper.idleUntil(() -> RecorderPreference.getRemoveAdsState(paid) == 1);
        assertFalse(AdUtils.isAdsEnabled(paid));
        // With ads removed the main container gets no ad at all.
        assertEquals(0, paid.adsContainer.getChildCount());
    }

    @Test
    public void startWithoutBillingLeavesThePurchaseUnknown() throws InterruptedException {
        BillingClient.setTestUnavailable(true);
        MainActivity main = startMain().get();
        // billingClient being set shows that the start tried to connect; idling then runs the
        // failed setup's callbacks.
        MainLooper.idleUntil(() -> main.billingClient != null);
        ShadowLooper.idleMainLooper();
        // An unavailable billing service leaves the stored state at -1, not 0.
        assertEquals(-1, RecorderPreference.getRemoveAdsState(main));
    }

    @Test
    public void backWithoutExitAdFinishesAfterTheDelay() throws InterruptedException {
        MainActivity main = startMain().get();
        assertNull(main.exitNativeAd);
        assertEquals(0, main.adsContainer.getChildCount());
        main.onBackPressed();
        // Back without an exit ad does not finish at once but after a delay.
        assertFalse(main.isFinishing());
        // Advancing the clock by 150 ms is enough for that delay to run.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitAdPopupFinishesOnOkAndGivesTheAdsBackOnCancel() throws InterruptedException {
        MobileAds.setTestFill(true);
        MainActivity main = startMain().get();
        // With fill on, a normal-size screen gets the template view; small screens get a plain
        // native view (see AdsScreensTest).
        assertTrue(main.adsContainer.getChildAt(0) instanceof TemplateView);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        PopupAppExit popup = (PopupAppExit) main.getSupportFragmentManager().findFragmentByTag("PopupAppExit");
        assertTrue(popup.containerAds.getChildAt(0) instanceof NativeAdView);
        // While the popup shows the exit ad, the main container is hidden.
        assertEquals(View.GONE, main.adsContainer.getVisibility());
        popup.getView().findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel closes the popup and shows the main container again without finishing.
        assertEquals(View.VISIBLE, main.adsContainer.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Looked up again because the first popup was dismissed by cancel.
        popup = (PopupAppExit) main.getSupportFragmentManager().findFragmentByTag("PopupAppExit");
        // OK finishes at once; no looper idle is needed before the check.
        popup.getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void listButtonShowsTheRewardAdOncePerInterval() throws InterruptedException {
        MobileAds.setTestFill(true);
        MainActivity main = startMain().get();
        // The reward ad is loaded at start only when fill is on.
        assertNotNull(main.rewardAd);
        main.findViewById(R.id.tab_file_list).performClick();
        ShadowLooper.idleMainLooper();
        // Showing it once on the list tab starts the limiter's interval.
        assertFalse(RewardAdLimiter.canShow(main));
        // A new main screen within the interval does not load another reward ad.
        assertNull(startMain().get().rewardAd);
    }
}
