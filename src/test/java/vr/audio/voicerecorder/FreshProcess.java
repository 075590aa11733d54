package vr.audio.voicerecorder;

import androidx.work.impl.WorkManagerImpl;

import com.android.billingclient.api.BillingClient;
import com.android.misoundrecorder.RecorderPreference;
import com.google.android.gms.ads.MobileAds;
import com.android.misoundrecorder.UtilsFun;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import unnamed.AdUtils;
import unnamed.InterstitialHolder;

import unnamed.AudioFileManager;
import unnamed.AudioPlayer;
import unnamed.AudioUtils;
import unnamed.FilePickerHelper;
import unnamed.PlaylistManager;

/**
 * Robolectric creates the application anew for every test in one JVM, where a phone starts a new
 * process. Before each creation this clears what a process start would: WorkManager's singleton
 * (RecorderApplication initialises it) and the preference caches held in static fields.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        WorkManagerImpl.setDelegate(null);
        // The ads SDK's state, the loaded interstitial and the ad and billing stand-ins' test settings.
        AdUtils.initializing = false;
        AdUtils.initialized = false;
        InterstitialHolder.ad = null;
        MobileAds.setTestFill(false);
        BillingClient.setTestPurchases();
        BillingClient.setTestUnavailable(false);
        try {
            for (Field field : RecorderPreference.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && android.content.SharedPreferences.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
            // The one player with its listeners, the play queue, the player's mode and the tap guard.
            Field player = AudioPlayer.class.getDeclaredField("player");
            player.setAccessible(true);
            player.set(null, null);
            Field prepared = AudioPlayer.class.getDeclaredField("prepared");
            prepared.setAccessible(true);
            prepared.set(null, false);
            Field listeners = AudioPlayer.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PlaylistManager.setCurrentPath("");
        PlaylistManager.setItems(new ArrayList<>(), false);
        UtilsFun.isCutFile = false;
        AudioUtils.lastClickTime = 0;
        // The app folder is looked up once per process; each test's application has its own.
        vr.audio.voicerecorder.storage.StorageUtils.cachedAppDir = "";
        AudioUtils.cachePath = "";
        AudioUtils.recordDir = "";
        // The audio repair's last scan.
        vr.audio.voicerecorder.fixed.FixAudio.scannedFiles = new ArrayList<>();
        vr.audio.voicerecorder.fixed.FixAudio.pendingFiles = new ArrayList<>();
        // The list's file manager and the import helper keep the first application they were given.
        AudioFileManager.instance = null;
        FilePickerHelper.instance = null;
        // The cloud database, helpers and stand-in sessions keep the first application they were given.
        for (Class<?> type : new Class<?>[]{vr.audio.voicerecorder.cloud.data.CloudDatabase.class, unnamed.FileCloudRepository.class,
                unnamed.SessionStore.class, unnamed.GoogleDriveHelper.class, unnamed.DriveServiceHelper.class, unnamed.DropboxSession.class,
                unnamed.OneDriveHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        unnamed.DropboxHelper.authErrorShown = false;
        // The recorder's state, path and clock, and the event bus that screens register with.
        com.android.misoundrecorder.RecorderService.RECORD_STATE = 0;
        com.android.misoundrecorder.RecorderService.setFilePath(null);
        com.android.misoundrecorder.TimeCounterUtils.stopTimer();
        try {
            Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // ButterKnife's click guard: a click clears it until its re-enable runs on the main looper,
        // and a test that ends before that would leave every bound click dead in the next test.
        // (Before the first test there is no main looper yet, and no click either.)
        if (android.os.Looper.getMainLooper() != null) {
            try {
                Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
                enabled.setAccessible(true);
                enabled.set(null, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
