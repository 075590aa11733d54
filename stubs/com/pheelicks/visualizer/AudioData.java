package com.pheelicks.visualizer;

/**
 * Stand-in for the visualizer library's wave data: the PCM bytes of one frame.
 */
public class AudioData {
    public final byte[] bytes;

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }
}
