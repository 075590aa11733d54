package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;

/**
 * Turns a file of raw little-endian PCM into a WAV file in place: the 44-byte RIFF/WAVE header is
 * put in front of the samples, so the file keeps its path and name.
 */
public class WavHeaderWriter {
    public static final int HEADER_SIZE = 44;

    /**
     * Format of the samples in the file.
     */
    public static class Header {
        public final int sampleRate;
        public final short channels;
        public final short bitsPerSample;

        public Header(int sampleRate, short channels, short bitsPerSample) {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.bitsPerSample = bitsPerSample;
        }

        public byte[] toBytes(long dataLength) {
            int blockAlign = channels * bitsPerSample / 8;
            byte[] h = new byte[HEADER_SIZE];
            putAscii(h, 0, "RIFF");
            putInt(h, 4, (int) (36 + dataLength));
            putAscii(h, 8, "WAVE");
            putAscii(h, 12, "fmt ");
            putInt(h, 16, 16);
            putShort(h, 20, 1); // PCM
            putShort(h, 22, channels);
            putInt(h, 24, sampleRate);
            putInt(h, 28, sampleRate * blockAlign);
            putShort(h, 32, blockAlign);
            putShort(h, 34, bitsPerSample);
            putAscii(h, 36, "data");
            putInt(h, 40, (int) dataLength);
            return h;
        }
    }

    /**
     * A file the app cannot write directly (a folder granted through the storage access framework)
     * is rewritten through its document uri, from a copy of its samples in the cache folder.
     */
    public static void writeHeader(Context context, Header header, String path) throws IOException {
        File file = new File(path);
        if (file.canWrite()) {
            prependHeader(file, header);
            return;
        }
        DocumentFile document = context == null ? null
                : DocumentFileCompat.fromFullPath(context, path, DocumentFileType.FILE, true);
        if (document == null) {
            throw new FileNotFoundException(path);
        }
        Uri uri = document.getUri();
        File copy = File.createTempFile("pcm", ".temp", context.getCacheDir());
        try {
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                copyStream(in, out);
            }
            // The header goes out first, then the samples behind it.
            try (InputStream in = new SequenceInputStream(
                    new ByteArrayInputStream(header.toBytes(copy.length())), new FileInputStream(copy));
                 OutputStream out = context.getContentResolver().openOutputStream(uri, "wt")) {
                copyStream(in, out);
            }
        } finally {
            copy.delete();
        }
    }

    /**
     * Moves the samples up by the header size, from the end backwards, then writes the header.
     */
    public static void prependHeader(File file, Header header) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long dataLength = raf.length();
            byte[] buffer = new byte[64 * 1024];
            long end = dataLength;
            while (end > 0) {
                int size = (int) Math.min(buffer.length, end);
                long start = end - size;
                raf.seek(start);
                raf.readFully(buffer, 0, size);
                raf.seek(start + HEADER_SIZE);
                raf.write(buffer, 0, size);
                end = start;
            }
            raf.seek(0);
            raf.write(header.toBytes(dataLength));
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        if (in == null || out == null) {
            throw new FileNotFoundException();
        }
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 2] = (byte) (v >> 16);
        b[offset + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
    }
}
