package unnamed;

/**
 * Posted when the upload status of a file changes, so the file list can redraw that row.
 */
public class FileCloudChangedEvent {
    public final String path;

    public FileCloudChangedEvent(String path) {
        this.path = path;
    }
}
