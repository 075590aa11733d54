/*
 * Shows the signed-in cloud account with two stored flags, auto-upload and Wi-Fi-only, and offers
 * to remove the account. onCreate loads each switch from CloudUtils before attaching its listener,
 * and the listeners save every later change. Tapping the row around a switch flips it, which fires
 * the listener. Removing the account signs out of the service named by the stored cloud type,
 * clears the stored session, type and account, and returns to CloudActivity.
 */
package vr.audio.voicerecorder.cloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnSuccessListener;

import unnamed.AlertDialogBuilder;
import unnamed.DropboxHelper;
import unnamed.DropboxSession;
import unnamed.GoogleDriveHelper;
import unnamed.OneDriveHelper;
import unnamed.SessionStore;
import unnamed.ViewVisibility;

import vr.audio.voicerecorder.BaseActivity;
import vr.audio.voicerecorder.R;

@SuppressLint("NonConstantResourceId")
public class CloudSettingActivity extends BaseActivity {
    @BindView(R.id.toggle_auto_upload)
    SwitchCompat swAuto;

    @BindView(R.id.toggle_wifi)
    SwitchCompat swWiFi;

    @BindView(R.id.tv_account)
    TextView tvAccountActive;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @OnClick(R.id.ln_auto_upload)
    public void OnClickAuto() {
        // Flips from the stored value, not the switch state; setChecked fires the listener set in
        // onCreate, which saves the new value.
        swAuto.setChecked(!CloudUtils.isAutoUpload(this));
    }

    @OnClick(R.id.btn_back)
    public void OnClickBack() {
        onBackPressed();
    }

    @OnClick(R.id.ln_delete)
    public void OnClickDelete() {
        loadingDialog = new AlertDialogBuilder(this)
                .setTitle(R.string.delete_account)
                .setMessage(getString(R.string.btn_delete) + " " + CloudUtils.getCloudLabel(this) + "?")
                .setCallback(new AlertDialogBuilder.PositiveCallback() {
                    @Override
                    public void onConfirm() {
                        // 1 = Google Drive, 2 = Dropbox, 3 = OneDrive
                        switch (CloudUtils.getCloudType(CloudSettingActivity.this)) {
                            // Dropbox sign-out is asynchronous, so the stored uid is cleared only
                            // after it succeeds, while the shared clearing below runs at once.
                            case 2:
                                DropboxSession.forActivity(CloudSettingActivity.this).logout().addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        Toast.makeText(CloudSettingActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                                        DropboxHelper.saveAccountUid(CloudSettingActivity.this, "");
                                    }
                                });
                                break;
                            case 1:
                                // Google Drive sign-out only shows a toast when it succeeds.
                                GoogleDriveHelper.getInstance(CloudSettingActivity.this).signOut(CloudSettingActivity.this).addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        Toast.makeText(CloudSettingActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                break;
                            case 3:
                                // The sign-out callback is set before signOut so it is in place
                                // when the result arrives; its body does nothing.
                                OneDriveHelper.getInstance(getApplicationContext()).setSignOutListener(new OneDriveHelper.OneDriveSignOutCallback() {
                                    @Override
                                    public void onSignOutSuccess(boolean isSuccess) {

                                    }
                                });
                                OneDriveHelper.getInstance(getApplicationContext()).signOut();
                                break;

                        }

                        // These steps run right after the sign-out calls start, without waiting
                        // for them, and for any stored type, including one that matched no case.
                        SessionStore.getInstance(CloudSettingActivity.this).clear();
                        CloudUtils.setCloudType(CloudSettingActivity.this, 0);
                        CloudUtils.setActiveAccount(CloudSettingActivity.this, "");
                        // Goes back to the sign-in screen and finishes this one, so back does not
                        // return to an account that was removed.
                        startActivity(new Intent(CloudSettingActivity.this, CloudActivity.class));
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    @OnClick(R.id.ln_wifi)
    public void OnClickWiFi() {
        swWiFi.setChecked(!CloudUtils.isOnlyWifi(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_settings);
        ButterKnife.bind(this);
        ViewVisibility.setupRoot(findViewById(R.id.root));
        // Switches are set before listeners are attached, so loading the stored values does not
        // write them back.
        swWiFi.setChecked(CloudUtils.isOnlyWifi(this));
        swAuto.setChecked(CloudUtils.isAutoUpload(this));
        tvAccountActive.setText(CloudUtils.getActiveAccount(this));
        tvTitle.setText(CloudUtils.getUploadLabel(this));

        // Each change is saved at once, whether it comes from a tap on the switch or from the row
        // click handlers.
        swWiFi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CloudUtils.setWifiOnly(CloudSettingActivity.this, isChecked);
            }
        });

        swAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CloudUtils.setAutoUpload(CloudSettingActivity.this, isChecked);
            }
        });
    }


}
