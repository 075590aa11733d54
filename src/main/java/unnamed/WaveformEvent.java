package unnamed;

/**
 * Carries a copy of the 16-bit samples just read from the microphone, for the level display.
 */
public class WaveformEvent {
    public final short[] samples;

    public WaveformEvent(short[] samples) {
        this.samples = samples;
    }
}
