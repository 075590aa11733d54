package com.pheelicks.visualizer;

/**
 * Stand-in for the visualizer library's FFT data: the FFT bytes of one frame.
 */
public class FFTData {
    public final byte[] bytes;

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }
}
