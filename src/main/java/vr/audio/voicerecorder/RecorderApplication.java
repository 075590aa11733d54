/*
 * Sets up process-wide services when the app starts: ad configuration, a manual WorkManager
 * initialization with a default configuration, and a connectivity receiver. On each connectivity
 * change the receiver asks CloudUtils whether uploading is possible now and, if so, retries the
 * failed uploads.
 */
package vr.audio.voicerecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import unnamed.AdsConfigurator;

import vr.audio.voicerecorder.cloud.CloudUtils;

public class RecorderApplication extends MultiDexApplication {

    /**
     * Registered once in onCreate and never unregistered, since the application object lives as
     * long as the process.
     */
    public final NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Returns without logging or retrying when uploads are not allowed at this moment.
                if (!CloudUtils.canUploadNow(context)) {
                    return;
                }
                Log.i("NetworkChangeReceiver", "Tavin: network is Connected ");
                // Retry the uploads that failed while offline
                CloudUtils.resumeUploadFails(context);
            }

        }
    }

    public final void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdsConfigurator.configure(true);
        WorkManager.initialize(this, new Configuration.Builder().build());
        registerNetworkReceiver();
    }
}
