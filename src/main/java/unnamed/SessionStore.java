package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The linked cloud session: the account the cloud helpers work for, kept in the private
 * "PREFERENCE_SESSION" file until the user unlinks it.
 */
public class SessionStore {
    private static volatile SessionStore instance;

    private final SharedPreferences preferences;

    private SessionStore(Context context) {
        preferences = context.getSharedPreferences("PREFERENCE_SESSION", Context.MODE_PRIVATE);
    }

    public static SessionStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    instance = new SessionStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void saveAccount(Account account) {
        preferences.edit().putString("PREF_ACCOUNT_NAME", account.name).putString("PREF_ACCOUNT_TYPE", account.type).apply();
    }

    // Null when no account is linked.
    public Account getAccount() {
        String name = preferences.getString("PREF_ACCOUNT_NAME", "");
        if (name.isEmpty()) {
            return null;
        }
        return new Account(name, preferences.getString("PREF_ACCOUNT_TYPE", "com.google"));
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
