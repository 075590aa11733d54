package vr.audio.voicerecorder;

import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import unnamed.AudioUtils;

/** Test helper: runs the main looper while background work (Rx io threads, executors) finishes. */
public final class MainLooper {
    private MainLooper() {
    }

    /**
     * A user's tap: taps within half a second of the last one are dropped by the app, so its guard
     * is reset first. Runs the main looper after it; returns whether the view handled the tap.
     */
    public static boolean tap(View view) {
        AudioUtils.lastClickTime = 0;
        boolean handled = view.performClick();
        ShadowLooper.idleMainLooper();
        return handled;
    }

    /** Idles the main looper until done holds, for up to twenty seconds, then once more. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        ShadowLooper.idleMainLooper();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
