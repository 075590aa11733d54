/*
 * Robolectric tests of the battery help screen, FAQActivity. They cover its guide pages and step
 * text for the device model, whether guide images survive recreation, the request for a
 * battery-optimisation exemption, and the link to the app's system settings. Each test builds the
 * activity from one shared controller, and device identity and the power-manager state are set
 * through Robolectric shadows.
 */
package vr.audio.voicerecorder.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import vr.audio.voicerecorder.MainLooper;
import vr.audio.voicerecorder.R;

/** The battery help: guide pages and steps for the phone, the exemption request, the settings link. */
@RunWith(RobolectricTestRunner.class)
public class SettingFaqTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own controller and a fresh
     * activity.
     */
    private final ActivityController<FAQActivity> controller = Robolectric.buildActivity(FAQActivity.class);

    @Test
    public void guidePagesAndStepsAreThoseOfThePhone() {
        // The manufacturer and model are set before setup because the screen picks its guide pages
        // and steps when it is created.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 7");
        FAQActivity faq = controller.setup().get();
        assertEquals(3, ((ViewPager) faq.findViewById(R.id.vp_faq)).getAdapter().getCount());
        assertEquals("Settings -> Apps -> Voice Recorder -> Battery -> Unrestricted",
                ((TextView) faq.findViewById(R.id.tv_step_guide)).getText().toString());
    }

    @Test
    public void guidePagesKeepTheirImagesWhenRecreated() {
        // Recreating the activity, as a configuration change does, rebuilds the pager. The wait
        // below succeeds only once the first page's image is loaded again.
        controller.setup().recreate();
        ViewPager pager = controller.get().findViewById(R.id.vp_faq);
        ImageView shown = pager.getChildAt(0).findViewById(R.id.iv_content);
        MainLooper.idleUntil(() -> shown.getDrawable() != null);
    }

    @Test
    public void exemptionRequestAsksTheSystemAndHidesTheRow() {
        FAQActivity faq = controller.setup().get();
        View request = faq.findViewById(R.id.tv_auto_add);
        assertEquals(View.VISIBLE, request.getVisibility());
        request.performClick();
        // The exemption is requested only after the user confirms in a dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent asked = shadowOf(faq).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", asked.getAction());
        // The request names the app by a "package:" URI.
        assertEquals(Uri.parse("package:vr.audio.voicerecorder"), asked.getData());
        // The exemption row hides once the request has been sent.
        assertEquals(View.GONE, request.getVisibility());
    }

    @Test
    public void batterySettingsOpenAndTheRowHidesOnceExempt() {
        FAQActivity faq = controller.setup().get();
        faq.findViewById(R.id.btn_config).performClick();
        Intent settings = shadowOf(faq).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:vr.audio.voicerecorder"), settings.getData());

        // The app is marked as exempt through the shadow power manager. A pause and resume then
        // make the screen check again and hide the row.
        shadowOf(faq.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("vr.audio.voicerecorder", true);
        controller.pause().resume();
        assertEquals(View.GONE, faq.findViewById(R.id.tv_auto_add).getVisibility());
    }
}
