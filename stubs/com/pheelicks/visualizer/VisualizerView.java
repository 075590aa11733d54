package com.pheelicks.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the pheelicks VisualizerView: a small working view that keeps the last frame of
 * bytes it was given and draws it through its renderers.
 */
public class VisualizerView extends View {
    private final Set<BaseRenderer> renderers = new LinkedHashSet<>();
    private final Rect rect = new Rect();
    private byte[] bytes;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(BaseRenderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    public void clearRenderers() {
        renderers.clear();
    }

    /**
     * Drops the frames held, so the view draws nothing until the next update.
     */
    public void release() {
        bytes = null;
        invalidate();
    }

    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        AudioData data = new AudioData(bytes);
        for (BaseRenderer renderer : renderers) {
            renderer.drawWaveform(canvas, data, rect);
        }
    }
}
