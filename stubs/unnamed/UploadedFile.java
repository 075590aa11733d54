package unnamed;

/**
 * Stand-in for the Dropbox SDK's metadata of an uploaded file.
 */
public class UploadedFile {
    private final String path;

    public UploadedFile(String path) {
        this.path = path;
    }

    // The file's path in the account, e.g. "/record.mp3".
    public String getPath() {
        return path;
    }
}
