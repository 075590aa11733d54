package com.pheelicks.visualizer;

/**
 * Stand-in for the visualizer library's FFT data: the FFT bytes of one frame.
 */
public class Paint2 {
    public final byte[] bytes;

    public Paint2(byte[] bytes) {
        this.bytes = bytes;
    }
}
