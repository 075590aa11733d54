package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Google sign-in client (play-services-auth): its sign-in intent is the system
 * chooser for Google accounts, titled with the access the options ask for.
 */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        StringBuilder access = new StringBuilder(options.requestEmail ? "E-mail address" : "Account");
        for (Scope scope : options.scopes) {
            access.append(", ").append(scope.getScopeUri());
        }
        return AccountManager.newChooseAccountIntent(null, null, new String[]{GoogleSignIn.ACCOUNT_TYPE},
                access.toString(), null, null, null);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
