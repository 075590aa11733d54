/*
 * Callback for the end of Mobile Ads initialization started by MainActivity.initMobileAds. Unless
 * the activity is going away, it flips AdUtils from initializing to initialized, posts a
 * ReloadAdsEvent on the default EventBus and queues an AdInitRunnable on the activity's handler to
 * start ad loading.
 */
package vr.audio.voicerecorder;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import org.greenrobot.eventbus.EventBus;

import unnamed.AdUtils;
import unnamed.ReloadAdsEvent;

public class AdInitListener implements OnInitializationCompleteListener {
    public final MainActivity activity;

    public AdInitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        if (this.activity.isDestroyedOrFinishing()) {
            return;
        }
        AdUtils.initializing = false;
        AdUtils.initialized = true;
        EventBus.getDefault().post(new ReloadAdsEvent());
        this.activity.handler.post(new AdInitRunnable(this));
    }
}
