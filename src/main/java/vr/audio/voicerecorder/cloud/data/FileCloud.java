/*
 * Pairs a local file path with an upload status string.
 */
package vr.audio.voicerecorder.cloud.data;

public class FileCloud {

    public String path;

    public String status;

    public FileCloud(String path, String status) {
        this.path = path;
        this.status = status;
    }
}
