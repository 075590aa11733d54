package com.android.misoundrecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the app's JNI wrapper around the native LAME MP3 encoder. The encoding is handed
 * to jump3r (de.sciss:jump3r), a Java port of LAME; a handle from init names one encoder.
 */
public class Lame {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, LameEncoder> encoders = new ConcurrentHashMap<>();

    /**
     * bitrate is in kbit/s, quality 0 (best) to 9 (fastest). Returns 0 when the encoder cannot be
     * set up for these values.
     */
    public static long init(int sampleRate, int channels, int bitrate, int quality) {
        try {
            AudioFormat pcm = new AudioFormat(sampleRate, 16, channels, true, false);
            int mode = channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO;
            LameEncoder encoder = new LameEncoder(pcm, bitrate, mode, quality, false);
            long handle = nextHandle.getAndIncrement();
            encoders.put(handle, encoder);
            return handle;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Encodes the first samples of buffer (16-bit, interleaved when there are two channels) and
     * returns the number of MP3 bytes written to mp3buf.
     */
    public static int encode(long handle, short[] buffer, int samples, byte[] mp3buf) {
        LameEncoder encoder = encoders.get(handle);
        if (encoder == null) {
            return -1;
        }
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            pcm[i * 2] = (byte) buffer[i];
            pcm[i * 2 + 1] = (byte) (buffer[i] >> 8);
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    /**
     * Writes the last frames still held by the encoder and returns their size.
     */
    public static int flush(long handle, byte[] mp3buf) {
        LameEncoder encoder = encoders.get(handle);
        return encoder == null ? -1 : encoder.encodeFinish(mp3buf);
    }

    public static void close(long handle) {
        LameEncoder encoder = encoders.remove(handle);
        if (encoder != null) {
            encoder.close();
        }
    }
}
