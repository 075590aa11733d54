package vr.audio.voicerecorder;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Test helper: runs the main looper while background work (Rx io threads, executors) finishes. */
public final class MainLooper {
    private MainLooper() {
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
