/*
 * Checks the ad area of each screen that loads one: the view type used when ads fill, an empty
 * area when they don't, and small screens getting a plain native banner instead of the template.
 * InfoActivity is also checked for retrying a failed request with its backup unit. open and
 * openPlayer build a screen, run its posted ad loads and return the container the ad is added to.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AdUtils;
import unnamed.PlaylistManager;
import unnamed.WavHeaderWriter;

import vr.audio.voicerecorder.storage.StorageActivity;

/** Ads on the screens that load them: filled, not filled, and the backup unit. */
@RunWith(RobolectricTestRunner.class)
public class AdsScreensTest {

    private static ViewGroup open(Class<? extends Activity> screen, int containerId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Ten milliseconds runs the posted ad load without advancing long timers.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return activity.findViewById(containerId);
    }

    private static ViewGroup openPlayer() throws IOException {
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            // 32,000 bytes of silence, which at 16,000 Hz mono 16-bit is 16,000 × 1 × 2 = one
            // second of audio.
            out.write(new byte[32000]);
        }
        // Writes a 16 kHz mono 16-bit header into the file so the player can open it.
        WavHeaderWriter.writeHeader(RuntimeEnvironment.getApplication(), new WavHeaderWriter.Header(16000, (short) 1, (short) 16), wav.getPath());
        // The player screen also reads the playlist's current path, so it is set to the same file
        // as the extra.
        PlaylistManager.setCurrentPath(wav.getAbsolutePath());
        Intent play = new Intent(RuntimeEnvironment.getApplication(), FilePlayActivity.class)
                .putExtra("extra_string_file_path", wav.getAbsolutePath());
        Activity player = Robolectric.buildActivity(FilePlayActivity.class, play).setup().get();
        ShadowLooper.idleMainLooper();
        return player.findViewById(R.id.ll_ads);
    }

    @Test
    public void filledAdsAreShownInEveryScreensAdArea() throws IOException {
        MobileAds.setTestFill(true);
        AdUtils.initialized = true;
        assertTrue(open(ListFileActivity.class, R.id.ll_ads_banner).getChildAt(0) instanceof NativeAdView);
        assertTrue(open(StorageActivity.class, R.id.ll_ads).getChildAt(0) instanceof NativeAdView);
        assertTrue(open(InfoActivity.class, R.id.adMobViewNative).getChildAt(0) instanceof NativeAdView);
        // Prefix name and micro adjust use banner AdViews; the other screens use native ad views.
        assertTrue(open(PrefixNameActivity.class, R.id.ll_ads).getChildAt(0) instanceof AdView);
        assertTrue(open(MicroAudjustActivity.class, R.id.ll_ads).getChildAt(0) instanceof AdView);
        assertTrue(openPlayer().getChildAt(0) instanceof TemplateView);
    }

    @Test
    @Config(qualifiers = "small")
    public void smallScreensGetTheNativeBannerInsteadOfTheTemplate() throws Exception {
        MobileAds.setTestFill(true);
        MainActivity main = AdsMainTest.startMain().get();
        assertTrue(main.adsContainer.getChildAt(0) instanceof NativeAdView);
        assertTrue(openPlayer().getChildAt(0) instanceof NativeAdView);
    }

    @Test
    public void unfilledAdsLeaveEveryAdAreaEmpty() throws IOException {
        // SDK counted as started but fill left off, so every request fails and nothing is added.
        AdUtils.initialized = true;
        assertEquals(0, open(ListFileActivity.class, R.id.ll_ads_banner).getChildCount());
        assertEquals(0, open(StorageActivity.class, R.id.ll_ads).getChildCount());
        assertEquals(0, open(InfoActivity.class, R.id.adMobViewNative).getChildCount());
        assertEquals(0, open(PrefixNameActivity.class, R.id.ll_ads).getChildCount());
        assertEquals(0, open(MicroAudjustActivity.class, R.id.ll_ads).getChildCount());
        assertEquals(0, openPlayer().getChildCount());
    }

    @Test
    public void infoRetriesAFailedAdWithTheBackupUnit() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Set after setup, so the screen's own start-time load did not run with a started SDK;
        // only the request below is counted.
        AdUtils.initialized = true;
        ViewGroup container = info.findViewById(R.id.adMobViewNative);
        // The unit ids are tried in order: the main interstitial unit first, then the backup.
        info.requestInterstitialAd(new int[]{R.string.interstitial_ad_id, R.string.interstitial_ad_backup_id},
                R.layout.ad_unified_interstitial, container);
        // One main-looper task lets the first unit's request fail while fill is still off.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(info.shownNativeAd);
        MobileAds.setTestFill(true);
        // With fill on, idling runs the backup unit's request, which fills and shows the ad.
        ShadowLooper.idleMainLooper();
        assertNotNull(info.shownNativeAd);
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
    }
}
