package unnamed;

/**
 * Posted once a second while recording, with the elapsed time and the file size as shown.
 */
public class RecordingProgressEvent {
    public final String elapsedTime;
    public final String fileSize;

    public RecordingProgressEvent(String elapsedTime, String fileSize) {
        this.elapsedTime = elapsedTime;
        this.fileSize = fileSize;
    }
}
