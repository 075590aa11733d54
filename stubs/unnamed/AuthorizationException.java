package unnamed;

/**
 * Stand-in for the Dropbox SDK's error for a missing, expired or revoked login.
 */
public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }
}
