package vr.audio.voicerecorder;

import unnamed.AdUtils;
import unnamed.ReloadAdsEvent;
import unnamed.Th;
import unnamed.eq;
import unnamed.lC;

/**
 * If the activity is finishing, this returns before touching the AdUtils flags, so they stay as
 * initMobileAds left them. Otherwise it clears the initializing flag, sets initialized, posts
 * ReloadAdsEvent and queues the ad loads.
 */
public class AdInitListener implements lC {
    public final MainActivity activity;

    public AdInitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(eq initializationStatus) {
        if (this.activity.isDestroyedOrFinishing()) {
            return;
        }
        AdUtils.initializing = false;
        AdUtils.initialized = true;
        Th.c().l(new ReloadAdsEvent());
        this.activity.handler.post(new AdInitRunnable(this));
    }
}
