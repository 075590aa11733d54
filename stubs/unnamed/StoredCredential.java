package unnamed;

import com.google.gson.Gson;

/**
 * Stand-in for the Dropbox SDK's stored credential: the account a Dropbox login was granted for.
 * serializer writes it as JSON.
 */
public class StoredCredential {
    public static final Gson serializer = new Gson();

    public final String userId;

    public final String email;

    public StoredCredential(String userId, String email) {
        this.userId = userId;
        this.email = email;
    }
}
