package unnamed;

/**
 * Stand-in for the Dropbox SDK's account details of the logged-in user.
 */
public class DropboxAccount {
    private final String accountId;

    private final String email;

    public DropboxAccount(String accountId, String email) {
        this.accountId = accountId;
        this.email = email;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getEmail() {
        return email;
    }

    // The part of the e-mail before '@'.
    public String getName() {
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email;
    }
}
