package unnamed;

/**
 * A file handed to a cloud upload. Failed uploads are kept as a JSON list of these, and createdAt
 * decides when a retry gives up.
 */
public class UploadItem {
    public String path;

    // 1 = Google Drive, 2 = Dropbox, 3 = OneDrive, as in CloudUtils.getCloudType
    public int cloudType;

    public long createdAt;

    public UploadItem(String path, int cloudType, long createdAt) {
        this.path = path;
        this.cloudType = cloudType;
        this.createdAt = createdAt;
    }

    public String describe() {
        return "UploadItem{path=" + path + ", cloudType=" + cloudType + ", createdAt=" + createdAt + "}";
    }
}
