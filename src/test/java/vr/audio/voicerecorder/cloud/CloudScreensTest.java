/*
 * Robolectric tests of the Google Drive flow: linking from the recordings list through
 * CloudActivity to CloudSettingActivity, the settings switches, and unlinking. Sign-in results are
 * fed back with receiveResult, and the main looper is then idled so posted work runs before the
 * checks. Those checks read three places that must agree: the cloud type in CloudUtils (1 after
 * linking Google Drive, 0 when nothing is linked), the active account name, and the account held
 * by the GoogleDriveHelper singleton.
 */
package vr.audio.voicerecorder.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.misoundrecorder.RecorderPreference;

import unnamed.GoogleDriveHelper;

import vr.audio.voicerecorder.ListFileActivity;
import vr.audio.voicerecorder.MainLooper;
import vr.audio.voicerecorder.R;

/** Linking a Google account, the cloud settings and unlinking, as the cloud screens do them. */
@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void uploadWithNoAccountLinksGoogleDrive() throws Exception {
        // A 2000-byte file in a folder set as the save path gives the list exactly one row to
        // select.
        File folder = new File(app.getFilesDir(), "rec");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "a.wav"))) {
            out.write(new byte[2000]);
        }
        RecorderPreference.setChangSavePath(app, folder.getPath());
        ListFileActivity list = Robolectric.buildActivity(ListFileActivity.class).setup().get();
        // The list fills asynchronously, so rows are touched only after the adapter holds the one
        // file.
        MainLooper.idleUntil(() -> list.adapter.getItemCount() == 1);
        ((RecyclerView) list.findViewById(R.id.listview_file)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        // With no cloud account linked, the cloud button's upload entry opens CloudActivity
        // instead of uploading.
        list.findViewById(R.id.btn_cloud).performClick();
        list.findViewById(R.id.layout_menu_upload).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CloudActivity.class.getName(), next.getComponent().getClassName());

        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class, next).setup().get();
        cloud.findViewById(R.id.btn_google_drive).performClick();
        // Google Drive sign-in is started for a result, and 1231 is the request code the result
        // must come back with.
        ShadowActivity.IntentForResult signIn = shadowOf(cloud).getNextStartedActivityForResult();
        assertEquals(1231, signIn.requestCode);
        // The chosen account arrives as the AccountManager account-name extra, which becomes the
        // linked account.
        shadowOf(cloud).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@gmail.com"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, CloudUtils.getCloudType(app));
        assertEquals("me@gmail.com", GoogleDriveHelper.getInstance(app).getAccount().name);
        // After a successful link, CloudActivity goes straight on to the cloud settings screen.
        Intent settings = shadowOf(cloud).getNextStartedActivity();
        assertEquals(CloudSettingActivity.class.getName(), settings.getComponent().getClassName());
        CloudSettingActivity setting = Robolectric.buildActivity(CloudSettingActivity.class, settings).setup().get();
        assertEquals("me@gmail.com", ((TextView) setting.findViewById(R.id.tv_account)).getText().toString());
        // The settings screen shows the linked account and the Google Drive name as its title.
        assertEquals(app.getString(R.string.google_drive), ((TextView) setting.findViewById(R.id.tv_title)).getText().toString());
    }

    // A cancelled chooser, and a result that names no account, both leave the cloud unlinked.
    @Test
    public void failedSignInShowsLoginFail() {
        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class).setup().get();
        // The same flow runs for a cancelled result and for an OK result with no account name. The
        // toast is reset each pass so the check reads this pass's toast.
        for (int resultCode : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            ShadowToast.reset();
            cloud.findViewById(R.id.btn_google_drive).performClick();
            shadowOf(cloud).receiveResult(shadowOf(cloud).getNextStartedActivity(), resultCode, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, CloudUtils.getCloudType(app));
        // A failed sign-in keeps the user on CloudActivity so they can try again.
        assertFalse(cloud.isFinishing());
    }

    @Test
    public void settingsSwitchesAreStored() {
        CloudSettingActivity setting = Robolectric.buildActivity(CloudSettingActivity.class).setup().get();
        CompoundButton auto = setting.findViewById(R.id.toggle_auto_upload);
        CompoundButton wifi = setting.findViewById(R.id.toggle_wifi);
        // With fresh preferences both auto upload and Wi-Fi only start on.
        assertTrue(auto.isChecked() && wifi.isChecked());
        // Auto upload is turned off through its row, and Wi-Fi only through its switch, so both
        // ways of toggling are shown to store the value.
        setting.findViewById(R.id.ln_auto_upload).performClick();
        wifi.performClick();
        assertFalse(CloudUtils.isAutoUpload(app) || CloudUtils.isOnlyWifi(app));

        // A new activity reads the stored values back, so auto upload stays off.
        setting = Robolectric.buildActivity(CloudSettingActivity.class).setup().get();
        assertFalse(((CompoundButton) setting.findViewById(R.id.toggle_auto_upload)).isChecked());
        // Turning Wi-Fi only back on leaves auto upload untouched: each switch is stored on its
        // own.
        setting.findViewById(R.id.ln_wifi).performClick();
        assertTrue(CloudUtils.isOnlyWifi(app));
        assertFalse(CloudUtils.isAutoUpload(app));
    }

    @Test
    public void unlinkSignsOutAndReturnsToCloudActivity() {
        // A linked state is seeded in all three places that unlinking must clear.
        CloudUtils.setCloudType(app, 1);
        CloudUtils.setActiveAccount(app, "me@gmail.com");
        GoogleDriveHelper.getInstance(app).setAccount(new Account("me@gmail.com", "com.google"));
        CloudSettingActivity setting = Robolectric.buildActivity(CloudSettingActivity.class).setup().get();
        setting.findViewById(R.id.ln_delete).performClick();
        // Unlinking asks for confirmation first, and only the positive button signs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, CloudUtils.getCloudType(app));
        assertEquals("", CloudUtils.getActiveAccount(app));
        assertNull(GoogleDriveHelper.getInstance(app).getAccount());
        assertEquals(app.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
        // After signing out, the settings screen reopens CloudActivity and finishes itself.
        assertEquals(CloudActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }
}
