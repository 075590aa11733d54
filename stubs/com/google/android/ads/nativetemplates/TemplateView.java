// Stand-in for Google's native-ad templates (com.google.android.ads.nativetemplates, not served here):
// a frame holding a NativeAdView with a headline, body and call-to-action text, filled from the ad it
// is given and drawn over the style's main background. Assets the ad lacks are hidden.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class TemplateView extends FrameLayout {
    private final NativeAdView nativeAdView;
    private final TextView primaryView;
    private final TextView bodyView;
    private final TextView callToActionView;

    public TemplateView(Context context) {
        this(context, null);
    }

    /**
     * The attrs only reach FrameLayout, while the public template reads a template-type attribute
     * from them to choose the layout it inflates.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nativeAdView = new NativeAdView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        primaryView = addText(column, context);
        bodyView = addText(column, context);
        callToActionView = addText(column, context);
        nativeAdView.addView(column);
        addView(nativeAdView);
        nativeAdView.setHeadlineView(primaryView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
    }

    private static TextView addText(LinearLayout column, Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        column.addView(view);
        return view;
    }

    /**
     * Only the main background is applied, while the public template also applies the style's text
     * colours, typefaces and other backgrounds.
     */
    public void setStyles(NativeTemplateStyle styles) {
        if (styles.getMainBackgroundColor() != null) {
            setBackground(styles.getMainBackgroundColor());
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        show(primaryView, nativeAd.getHeadline());
        show(bodyView, nativeAd.getBody());
        show(callToActionView, nativeAd.getCallToAction());
        nativeAdView.setNativeAd(nativeAd);
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
