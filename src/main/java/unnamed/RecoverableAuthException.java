/*
 * A UserRecoverableAuthException that also carries an integer status code alongside the message
 * and the recovery intent.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.auth.UserRecoverableAuthException;

public class RecoverableAuthException extends UserRecoverableAuthException {
    public final int statusCode;

    public RecoverableAuthException(int statusCode, String message, Intent intent) {
        super(message, intent);
        this.statusCode = statusCode;
    }
}
