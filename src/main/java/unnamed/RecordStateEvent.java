package unnamed;

/**
 * Posted by RecorderService when the recording state changes: one of its STATE_ constants, -1 when
 * the recording failed, -2 when another app holds the microphone.
 */
public class RecordStateEvent {
    public final int state;

    public RecordStateEvent(int state) {
        this.state = state;
    }
}
