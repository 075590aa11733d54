package vr.audio.voicerecorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.android.misoundrecorder.RecorderPreference;
import com.android.misoundrecorder.RecorderService;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AudioUtils;

/**
 * The phone of the recording tests: a mounted card with free space, the microphone granted and
 * fed by {@link Mic}, MainActivity on screen, and the RecorderService it starts run as the system
 * runs a started service (created on the first intent, destroyed once it stops itself).
 */
public class RecordingRig {
    final Application app = RuntimeEnvironment.getApplication();
    final Mic mic = new Mic();
    ActivityController<MainActivity> screen;
    MainActivity activity;
    ServiceController<RecorderService> service;

    public RecordingRig() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        ShadowAudioRecord.setSourceProvider(record -> mic);
    }

    public MainActivity open() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        return activity;
    }

    File folder() {
        return new File(RecorderPreference.getChangSavePath(app));
    }

    /** Taps a view of the screen, past its guard against a second tap within half a second. */
    void click(int id) {
        AudioUtils.lastClickTime = 0;
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the main thread and hands each intent the app sent to RecorderService on to it. */
    void idle() {
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service = service == null
                    ? Robolectric.buildService(RecorderService.class, intent).create().startCommand(0, 1)
                    : service.withIntent(intent).startCommand(0, 2);
            ShadowLooper.idleMainLooper();
        }
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
    }

    void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.nanoTime() < end);
            idle();
            Thread.sleep(2);
        }
    }

    /** Taps record with some sound in the mic and waits until the service has recorded it. */
    public void startRecording() throws InterruptedException {
        mic.speak(1024);
        click(R.id.btn_record_start);
        await("recording", mic::heard);
        mic.say(0);
    }

    /** Taps record again and waits until the service has finished the file and stopped. */
    public void stopRecording() throws InterruptedException {
        click(R.id.btn_record_start);
        await("service stopped", () -> service == null);
    }

    /**
     * The microphone: hands out the samples of a 440 Hz tone that the test "speaks" into it, holding
     * at most CAPACITY unread samples as AudioRecord's buffer does, so what is not read in time is
     * lost. A read with nothing to give waits a little and returns 0.
     */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        static final int CAPACITY = 8192;
        int rate = 44100;
        int channels = 1;
        boolean busy;
        private long spoken;
        private long read;
        private boolean waiting;

        synchronized void speak(long samples) {
            spoken += samples;
            read = Math.max(read, spoken - CAPACITY);
            notifyAll();
        }

        synchronized boolean heard() {
            return read == spoken;
        }

        synchronized long spoken() {
            return spoken;
        }

        /**
         * Speaks this many seconds of tone and waits until the recorder has read all of it and come
         * back for more, so what it read has been handled.
         */
        synchronized void say(double seconds) throws InterruptedException {
            long end = spoken + Math.round(seconds * rate) * channels;
            long deadline = System.nanoTime() + 20_000_000_000L;
            while (read < end || !waiting) {
                if (read == spoken && spoken < end) {
                    speak(Math.min(CAPACITY, end - spoken));
                }
                assertTrue("mic not read", System.nanoTime() < deadline);
                wait(5);
            }
        }

        @Override
        public synchronized int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            if (read == spoken && !busy) {
                waiting = true;
                notifyAll();
                try {
                    wait(5);
                } catch (InterruptedException e) {
                    return 0;
                } finally {
                    waiting = false;
                }
            }
            int n = busy ? 0 : (int) Math.min(size, spoken - read);
            for (int i = 0; i < n; i++) {
                long frame = (read + i) / channels;
                buffer[offset + i] = (short) (8000 * Math.cos(2 * Math.PI * 440 * frame / rate));
            }
            read += n;
            notifyAll();
            return n;
        }
    }
}
