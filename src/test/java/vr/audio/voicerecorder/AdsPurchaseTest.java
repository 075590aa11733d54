/*
 * Covers the remove-ads flow from both entry points, the file list's row and InfoActivity's ad
 * area. choose taps the entry, opens RemoveAdsActivity from the started-for-result intent, clicks
 * pay or watch video and hands the result back. Billing and the rewarded video then run on the
 * main looper. Each test reads the latest alert dialog's message and the stored remove-ads state
 * and ad visibility.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.misoundrecorder.RecorderPreference;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AdUtils;

/** Removing ads: paying through the billing stand-in, or watching a video. */
@RunWith(RobolectricTestRunner.class)
public class AdsPurchaseTest {

    /**
     * Ten milliseconds runs the ad loads the screen posted without reaching long timers such as
     * the 20-second billing wait.
     */
    private static ListFileActivity openList() {
        ListFileActivity list = Robolectric.buildActivity(ListFileActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return list;
    }

    /** Taps entry on screen, picks the method on RemoveAdsActivity and hands its result back. */
    private static void choose(IAPActivity screen, int entryId, int methodButtonId) {
        screen.findViewById(entryId).performClick();
        // The tap is expected to have started exactly this activity for a result; a null here
        // means it started nothing.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RemoveAdsActivity.class.getName(), request.intent.getComponent().getClassName());
        // Built with the same intent, so it sees whatever extras the screen sent.
        RemoveAdsActivity choice = Robolectric.buildActivity(RemoveAdsActivity.class, request.intent).setup().get();
        choice.findViewById(methodButtonId).performClick();
        // A chosen method must finish the chooser, or no result would ever come back.
        assertTrue(choice.isFinishing());
        // Delivers the chooser's result code and intent to the screen's onActivityResult, as a
        // real return would.
        shadowOf(screen).receiveResult(request.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
    }

    private static String lastDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when the latest dialog is already dismissed, so callers compare against a message
        // only while one shows.
        return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void payingRemovesTheAdsAndTheRemoveAdsRow() {
        // Billing reports this product as bought, ads fill, and the SDK counts as started so ads
        // load as soon as the list opens.
        BillingClient.setTestPurchases("item_remove_ads");
        MobileAds.setTestFill(true);
        AdUtils.initialized = true;
        ListFileActivity list = openList();
        View row = list.findViewById(R.id.tv_remove_ads);
        // The row is visible before paying even though the purchase already exists.
        assertEquals(View.VISIBLE, row.getVisibility());
        choose(list, R.id.tv_remove_ads, R.id.bt_choice_pay);
        // One second covers the billing flow and the result dialog it posts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(list.getString(R.string.iap_result_success_des), lastDialogMessage());
        assertEquals(1, RecorderPreference.getRemoveAdsState(list));
        // The row on the open screen is hidden after paying, not only on screens opened later.
        assertEquals(View.GONE, row.getVisibility());
        assertFalse(AdUtils.isAdsEnabled(list));
        ListFileActivity again = openList();
        assertEquals(View.GONE, again.findViewById(R.id.tv_remove_ads).getVisibility());
        // A list opened later loads no banner ad.
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.ll_ads_banner)).getChildCount());
    }

    @Test
    public void unpaidPurchaseIsCancelledAndTheAdsStay() {
        // No test purchase is set, so the pay flow comes back unpaid and is treated as a user
        // cancel.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        choose(info, R.id.adLayout, R.id.bt_choice_pay);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(info.getString(R.string.iap_result_user_cancel_des), lastDialogMessage());
        assertEquals(View.VISIBLE, info.findViewById(R.id.adLayout).getVisibility());
        // Only a state of 1 means removed; the state may be 0 or -1 here.
        assertFalse(RecorderPreference.getRemoveAdsState(info) == 1);
    }

    @Test
    public void billingNotReadyInTwentySecondsEndsInFailure() {
        BillingClient.setTestUnavailable(true);
        ListFileActivity list = openList();
        choose(list, R.id.tv_remove_ads, R.id.bt_choice_pay);
        // At 19 seconds the progress dialog is still up while billing stays unavailable.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertTrue(list.progressDialog.isShowing());
        // One more second reaches the 20-second limit: the dialog is dismissed and its field
        // cleared, then the failure message shows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(list.progressDialog);
        assertEquals(list.getString(R.string.iap_system_fail), lastDialogMessage());
    }

    @Test
    public void videoWithoutFillSaysThereIsNone() {
        ListFileActivity list = openList();
        // Fill is off after the per-test reset, so no rewarded video loads.
        choose(list, R.id.tv_remove_ads, R.id.bt_choice_view_video);
        ShadowLooper.idleMainLooper();
        assertEquals(list.getString(R.string.no_prom_ads_des), lastDialogMessage());
    }

    @Test
    public void watchedVideoRemovesAdsForADayAndLeavesOnlyPaying() {
        MobileAds.setTestFill(true);
        // Fill and SDK start are needed for the rewarded video to load and be shown as watched.
        AdUtils.initialized = true;
        ListFileActivity list = openList();
        choose(list, R.id.tv_remove_ads, R.id.bt_choice_view_video);
        ShadowLooper.idleMainLooper();
        // Watching turns ads off on the open screen at once.
        assertFalse(AdUtils.isAdsEnabled(list));
        ListFileActivity again = openList();
        // A list opened afterwards offers only paying.
        assertEquals(again.getString(R.string.setting_opt_pay_remove_ads),
                ((TextView) again.findViewById(R.id.tv_label_remove_ads)).getText().toString());
        again.findViewById(R.id.tv_remove_ads).performClick();
        // The tap no longer opens the chooser; it goes straight to paying, so the progress dialog
        // shows.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertTrue(again.progressDialog.isShowing());
    }
}
