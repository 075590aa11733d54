package com.pheelicks.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stand-in for the visualizer library's renderer base: a VisualizerView draws each frame through
 * the renderers added to it.
 */
public abstract class BaseRenderer {

    /**
     * Draws from FFT data; this stand-in's view holds wave data only and does not call it.
     */
    public abstract void drawBackground(Canvas canvas, FFTData fftData, Rect rect);

    public abstract void drawWaveform(Canvas canvas, AudioData audioData, Rect rect);
}
