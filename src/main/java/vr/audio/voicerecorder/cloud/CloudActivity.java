/*
 * Signs the user in to a cloud storage account and, on success, stores the account through
 * CloudUtils and opens CloudSettingActivity. Each sign-in button shows a loading panel named after
 * its service, then starts that service's login. Google Drive answers through onActivityResult,
 * Dropbox is checked in onResume once its session reports a login, and OneDrive answers through a
 * listener. onCreate hides the Dropbox and OneDrive buttons, which leaves Google Drive as the only
 * one of the three shown. Any failure hides the panel and shows a toast.
 */
package vr.audio.voicerecorder.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import unnamed.DriveSyncHelper;
import unnamed.DropboxAccount;
import unnamed.DropboxSession;
import unnamed.GoogleDriveHelper;
import unnamed.OneDriveHelper;
import unnamed.ViewVisibility;

import vr.audio.voicerecorder.BaseActivity;
import vr.audio.voicerecorder.R;

@SuppressLint("NonConstantResourceId")
public class CloudActivity extends BaseActivity {
    /**
     * Loading panel shown while a sign-in runs and hidden again on failure.
     */
    @BindView(R.id.view_loading)
    View viewLoading;

    @BindView(R.id.tv_loading)
    TextView tvLoading;

    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @OnClick(R.id.btn_google_drive)
    public void OnClickGoogleDrive() {
        // The number picks the service name shown on the panel and title; see showLoading.
        showLoading(true, 1);
        DriveSyncHelper.signIn(this);
    }

    @OnClick(R.id.btn_dropbox)
    public void OnClickDropbox() {
        showLoading(true, 2);
        // The result is not handled here; onResume fetches the account once the Dropbox session
        // reports a login.
        DropboxSession.forActivity(this).startLogin();
    }

    @OnClick(R.id.btn_onedrive)
    public void OnClickOneDrive() {
        showLoading(true, 3);
        // A listener is added to the shared instance on each tap. Only a failed login changes the
        // screen, by hiding the panel and showing a toast; the other callbacks only log.
        OneDriveHelper.getInstance(getApplicationContext()).addListener(new OneDriveHelper.OneDriveListener() {
            @Override
            public void onLoginResult(boolean isLogin, String errMsg) {
                if (isLogin) {
                    Log.e("CloudActivity", "Oke this account");

                } else {
                    Log.e("CloudActivity", "Fail this account ");
                    showLoginFailure();
                }
            }

            @Override
            public void onGetUserSuccess() {
                Log.e("CloudActivity", "Oke get user");

            }

            @Override
            public void onGetUserError() {
                Log.e("CloudActivity", "fail get user1");

            }

            @Override
            public void onSignoutResult(boolean isSuccess) {
                Log.e("CloudActivity", "signout" + isSuccess);
            }
        });
        // signIn runs after the listener is registered, so the login result has a listener to
        // reach.
        OneDriveHelper.getInstance(getApplicationContext()).signIn(this);
    }

    private void handleSignInResult(GoogleSignInAccount account) {
        // An account with no underlying Account counts as a failure, because the stored
        // active-account name is taken from it.
        if (account.getAccount() != null) {
            CloudUtils.setActiveAccount(this, account.getAccount().name);
            // Type 1 marks Google Drive, the numbering CloudSettingActivity switches on when
            // signing out.
            CloudUtils.setCloudType(this, 1);
            GoogleDriveHelper.getInstance(this).setAccount(account.getAccount());
            Log.e("TAG", "Alex: sign in success " + account.getAccount().name);
            openSettings();
        } else {
            Log.e("TAG", "Alex: Đăng nhập thành công nhưng Account = Null");
            showLoginFailure();
        }
    }

    private void handleSignInFailure(Exception e) {
        Log.e("TAG", "Alex: Unable to sign in.", e);
        showLoginFailure();
    }

    private void handleCurrentAccount(DropboxAccount result) {
        Log.e("CloudActivity", "Alex: getCurrentAccount getAccountId " + result.getAccountId() + ", getEmail " + result.getEmail() + ", getName " + result.getName());
        // The Dropbox email, not the account id, becomes the stored account label; type 2 marks
        // Dropbox.
        CloudUtils.setActiveAccount(this, result.getEmail());
        CloudUtils.setCloudType(this, 2);
        openSettings();
    }

    private void handleCurrentAccountFailure(Exception e) {
        Log.e("CloudActivity", "Alex: getCurrentAccount fail ", e);
        showLoginFailure();
    }

    private void showLoginFailure() {
        // Type 0 picks the OneDrive name in showLoading; the texts are still set even though the
        // panel is then hidden.
        showLoading(false, 0);
        Toast.makeText(this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
    }

    private void openSettings() {
        Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        // finish drops this screen, so going back from settings does not return to sign-in.
        startActivity(new Intent(this, CloudSettingActivity.class));
        finish();
    }

    // type: 1 = Google Drive, 2 = Dropbox, anything else = OneDrive
    private void showLoading(boolean isShow, int type) {
        // Example: type 2 sets the loading text to the accessing string, a space and the Dropbox
        // name, and uses that name as the title.
        String cloudName = getString(type == 1 ? R.string.google_drive : type == 2 ? R.string.dropbox : R.string.one_drive);
        tvLoading.setText(getString(R.string.str_accessing) + " " + cloudName);
        tvTitle.setText(cloudName);
        viewLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google Drive sign-in request is handled here; every request code still reaches
        // the base class below.
        if (requestCode == DriveSyncHelper.DRIVE_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Log.e("CloudActivity", "Alex: onActivityResult success");
                // The account is resolved asynchronously; success or failure arrives later through
                // the two handlers.
                GoogleSignIn.getSignedInAccountFromIntent(data)
                        .addOnSuccessListener(this::handleSignInResult)
                        .addOnFailureListener(this::handleSignInFailure);
            } else {
                // A cancelled sign-in, or one that returns no data, is treated as a failure.
                showLoginFailure();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        ButterKnife.bind(this);
        ViewVisibility.setupRoot(findViewById(R.id.root));
        // The two buttons are hidden, but the OneDrive helper is still initialised here and its
        // session is checked in onResume.
        findViewById(R.id.btn_onedrive).setVisibility(View.GONE);
        findViewById(R.id.btn_dropbox).setVisibility(View.GONE);
        OneDriveHelper.getInstance(getApplicationContext()).initialize();

    }

    @OnClick(R.id.btn_back)
    public void OnClickBack() {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the Dropbox login flow; a logged-in
        // session leads to fetching the account and then to settings.
        if (DropboxSession.isLoggedIn())
            DropboxSession.forActivity(this).getCurrentAccount()
                    .addOnSuccessListener(this::handleCurrentAccount)
                    .addOnFailureListener(this::handleCurrentAccountFailure);
        // The outcome of checkSession is not read in this class.
        OneDriveHelper.getInstance(getApplicationContext()).checkSession();
    }


}
