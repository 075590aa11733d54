package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Stand-in for the signed-in Google account of Google sign-in (play-services-auth).
 */
public class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
