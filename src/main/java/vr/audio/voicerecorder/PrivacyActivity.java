/*
 * Displays a fixed web page in a WebView. On a load error it reveals an error layout whose reload
 * button hides the layout and loads the page again. Links open inside the same WebView, and
 * onDestroy tears the WebView down before the activity is destroyed.
 */
package vr.audio.voicerecorder;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.ViewVisibility;

public class PrivacyActivity extends AppCompatActivity {

    public final String privacyUrl = "https://app-policy.example/";
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ViewVisibility.setupRoot(findViewById(R.id.root));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View reloadButton = findViewById(R.id.btn_reload);

        View error_layout = findViewById(R.id.layout_error);
        webView = findViewById(R.id.web_view);
        // This WebView uses software rendering; JavaScript is on and the cache is bypassed, so
        // every load fetches the page from the network.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                error_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                error_layout.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(privacyUrl);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE hides the error layout but keeps its space; an error during the reload
                // shows it again.
                error_layout.setVisibility(View.INVISIBLE);
                getWebView(PrivacyActivity.this).loadUrl(privacyUrl);
            }
        });
    }

    public static WebView getWebView(PrivacyActivity activity) {
        return activity.webView;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The blank page is loaded first to stop the current page's content. History, child
            // views and clients are then dropped before destroy(), and the field is nulled so
            // nothing touches the destroyed view.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViews();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
