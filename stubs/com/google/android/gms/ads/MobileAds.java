// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads), which is not
// served here. There is no ad server: initialisation completes, and every ad load of this package ends
// in its failed callback with a "no fill" error, unless a test calls setTestFill(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static volatile boolean testFill;

    private MobileAds() {
    }

    /** Completes at once; the listener is called on the main thread, as the SDK does. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) return;
        postToMain(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /** Test hook: with true, loads deliver an ad instead of failing with "no fill". */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static boolean isTestFill() {
        return testFill;
    }

    /** The error every load ends with while no ad fills. */
    public static LoadAdError noFillError() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", ERROR_DOMAIN);
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
