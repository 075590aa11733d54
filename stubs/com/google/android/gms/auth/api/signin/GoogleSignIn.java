package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in (play-services-auth), whose service can't be reached here. Signing
 * in is the system account chooser for Google accounts: its result names the chosen account.
 */
public final class GoogleSignIn {
    static final String ACCOUNT_TYPE = "com.google";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    // A result without an account name is a cancelled sign-in.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (TextUtils.isEmpty(name)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        String type = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
        return Tasks.forResult(new GoogleSignInAccount(new Account(name, TextUtils.isEmpty(type) ? ACCOUNT_TYPE : type)));
    }
}
