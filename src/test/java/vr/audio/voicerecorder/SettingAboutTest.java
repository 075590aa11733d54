/*
 * Robolectric tests for the about screen and the privacy page: each click on InfoActivity must
 * start the expected intent, wrapped in a chooser where one is used. The chosen helper checks the
 * chooser wrapper and returns the intent inside it. The privacy link only opens once the package
 * manager can resolve a browser for it. PrivacyActivity's WebView client is driven by hand to show
 * its error layout and the reload that hides it.
 */
package vr.audio.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The about screen's rows and the privacy policy page. */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutTest {

    /**
     * Fails unless the intent is a chooser, then returns the intent it wraps.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutShowsTheVersionAndSendsFeedbackAndShares() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The version text begins with the versionName string and may carry more after it.
        assertTrue(((TextView) info.findViewById(R.id.version)).getText().toString().startsWith(info.getString(R.string.versionName)));

        info.findViewById(R.id.feedbackLayout).performClick();
        Intent mail = chosen(shadowOf(info).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@app-support.example"), mail.getData());
        // Feedback mail carries the device_feedback string as its subject.
        assertEquals(info.getString(R.string.device_feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        info.findViewById(R.id.email).performClick();
        // The email row opens the same mail address as the feedback row.
        assertEquals(Uri.parse("mailto:feedback@app-support.example"), chosen(shadowOf(info).getNextStartedActivity()).getData());

        info.findViewById(R.id.shareLayout).performClick();
        Intent share = chosen(shadowOf(info).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with a query naming the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=vr.audio.voicerecorder"));
    }

    @Test
    public void privacyLinkOpensInABrowserWhenThePhoneHasOne() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.privacyLayout).performClick();
        // When nothing on the device can open the link, the click starts no activity.
        assertNull(shadowOf(info).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser that resolves this exact view intent, so the next click has
        // something to open it.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(view, browser);
        info.findViewById(R.id.privacyLayout).performClick();
        Intent opened = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(view.getData(), opened.getData());
    }

    @Test
    public void privacyPageShowsTheErrorWhenOfflineAndReloadTriesAgain() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView web = privacy.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://app-policy.example/", page.getLastLoadedUrl());
        View error = privacy.findViewById(R.id.layout_error);
        assertEquals(View.INVISIBLE, error.getVisibility());

        // The WebView follows a link inside itself, then the network is gone.
        WebViewClient client = page.getWebViewClient();
        // Links are kept inside the WebView: the client handles them and loads them in the same
        // view.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://app-policy.example/more"));
        assertEquals("https://app-policy.example/more", page.getLastLoadedUrl());
        // A load error on the followed link shows the error layout.
        client.onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", "https://app-policy.example/more");
        assertEquals(View.VISIBLE, error.getVisibility());

        privacy.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.INVISIBLE, error.getVisibility());
        // Reload goes back to the start page rather than the last link that failed.
        assertEquals("https://app-policy.example/", page.getLastLoadedUrl());
    }
}
