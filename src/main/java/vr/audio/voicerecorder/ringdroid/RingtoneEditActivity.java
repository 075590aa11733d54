package vr.audio.voicerecorder.ringdroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import unnamed.AudioUtils;
import unnamed.FilePickerHelper;
import unnamed.PlaylistManager;

import vr.audio.voicerecorder.R;

/**
 * The cut editor. Started with ACTION_EDIT and the recording's absolute path as the data Uri; shows
 * the file's name and duration, the user sets a start and an end, and Save writes that part beside
 * the recording in the same format: a WAV gets its own header over the PCM of the range, an MP3 the
 * frames that start in the range. The new path becomes the queue's current path and is returned
 * under "result"; Cancel returns RESULT_CANCELED.
 */
public class RingtoneEditActivity extends Activity {
    private static final String TAG = "RingtoneEditActivity";

    private File source;
    private boolean isWav;
    private long durationMs;
    // WAV: the fmt chunk as it stands in the file, and where the PCM data lies.
    private byte[] wavFmtChunk;
    private int wavByteRate;
    private int wavBlockAlign;
    private long wavDataOffset;
    private long wavDataSize;
    // MP3: where each audio frame begins and ends, and when it starts in microseconds.
    private long[] frameStart = new long[0];
    private long[] frameEnd = new long[0];
    private long[] frameTimeUs = new long[0];
    private int frameCount;

    private SeekBar seekStart;
    private SeekBar seekEnd;
    private TextView tvStartTime;
    private TextView tvEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_edit);

        // The callers pass Uri.parse(absolutePath): a Uri without scheme whose text is the path.
        Uri data = getIntent().getData();
        String path = data == null ? null : data.getScheme() == null ? data.toString() : data.getPath();
        if (path == null || !new File(path).isFile() || !readAudio(new File(path))) {
            Toast.makeText(this, R.string.cut_unsupported, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        ((TextView) findViewById(R.id.tv_file_name)).setText(source.getName());
        ((TextView) findViewById(R.id.tv_duration)).setText(
                getString(R.string.cut_duration, AudioUtils.formatDuration(durationMs)));
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        seekStart = findViewById(R.id.seek_start);
        seekEnd = findViewById(R.id.seek_end);
        seekStart.setMax((int) durationMs);
        seekEnd.setMax((int) durationMs);
        seekEnd.setProgress((int) durationMs);
        SeekBar.OnSeekBarChangeListener labels = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showPositions();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekStart.setOnSeekBarChangeListener(labels);
        seekEnd.setOnSeekBarChangeListener(labels);
        showPositions();

        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void showPositions() {
        tvStartTime.setText(getString(R.string.cut_start, AudioUtils.formatDuration(seekStart.getProgress())));
        tvEndTime.setText(getString(R.string.cut_end, AudioUtils.formatDuration(seekEnd.getProgress())));
    }

    private void save() {
        long startMs = seekStart.getProgress();
        long endMs = seekEnd.getProgress();
        if (endMs <= startMs) {
            Toast.makeText(this, R.string.cut_end_before_start, Toast.LENGTH_SHORT).show();
            return;
        }
        File target = newFileBeside(source);
        try {
            if (isWav) writeWavRange(target, startMs, endMs);
            else writeMp3Range(target, startMs, endMs);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + target, e);
            target.delete();
            Toast.makeText(this, R.string.cut_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, getString(R.string.cut_saved, target.getName()), Toast.LENGTH_SHORT).show();
        PlaylistManager.setCurrentPath(target.getPath());
        setResult(RESULT_OK, new Intent().putExtra("result", target.getPath()));
        finish();
    }

    /** "name_cut.ext" in the recording's folder, or "name_cut (n).ext" when that is taken. */
    static File newFileBeside(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        return FilePickerHelper.uniqueFile(file.getParentFile(), base + "_cut" + ext);
    }

    // Reads what the cut needs from a WAV or MP3 file; false when the file is neither.
    private boolean readAudio(File file) {
        source = file;
        String name = file.getName().toLowerCase(Locale.US);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (name.endsWith(".wav")) {
                isWav = true;
                return readWav(in);
            }
            if (name.endsWith(".mp3")) {
                return readMp3(in);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read " + file, e);
        }
        return false;
    }

    // Walks the RIFF chunks for "fmt " and "data"; a data size past the end of the file (a header
    // written before the recording ended) is cut to what the file holds.
    private boolean readWav(RandomAccessFile in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        if (!"RIFF".equals(new String(id, StandardCharsets.US_ASCII))) return false;
        in.skipBytes(4);
        in.readFully(id);
        if (!"WAVE".equals(new String(id, StandardCharsets.US_ASCII))) return false;
        long length = in.length();
        while (in.getFilePointer() + 8 <= length) {
            long chunkStart = in.getFilePointer();
            in.readFully(id);
            long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
            String chunk = new String(id, StandardCharsets.US_ASCII);
            if (chunk.equals("fmt ") && size >= 16) {
                wavFmtChunk = new byte[(int) (8 + size)];
                in.seek(chunkStart);
                in.readFully(wavFmtChunk);
                wavByteRate = littleEndian(wavFmtChunk, 16, 4);
                wavBlockAlign = Math.max(1, littleEndian(wavFmtChunk, 20, 2));
            } else if (chunk.equals("data")) {
                wavDataOffset = chunkStart + 8;
                wavDataSize = Math.min(size, length - wavDataOffset);
                break;
            }
            // Chunks are padded to an even size.
            in.seek(chunkStart + 8 + size + (size & 1));
        }
        if (wavFmtChunk == null || wavDataOffset == 0 || wavByteRate <= 0) return false;
        durationMs = wavDataSize * 1000 / wavByteRate;
        return true;
    }

    private void writeWavRange(File target, long startMs, long endMs) throws IOException {
        long from = Math.min(wavDataSize, startMs * wavByteRate / 1000 / wavBlockAlign * wavBlockAlign);
        long to = Math.min(wavDataSize, endMs * wavByteRate / 1000 / wavBlockAlign * wavBlockAlign);
        long size = to - from;
        try (RandomAccessFile in = new RandomAccessFile(source, "r");
             OutputStream out = new FileOutputStream(target)) {
            byte[] header = new byte[12];
            header[0] = 'R';
            header[1] = 'I';
            header[2] = 'F';
            header[3] = 'F';
            putLittleEndian(header, 4, 4 + wavFmtChunk.length + 8 + size);
            header[8] = 'W';
            header[9] = 'A';
            header[10] = 'V';
            header[11] = 'E';
            out.write(header);
            out.write(wavFmtChunk);
            byte[] dataHeader = {'d', 'a', 't', 'a', 0, 0, 0, 0};
            putLittleEndian(dataHeader, 4, size);
            out.write(dataHeader);
            copy(in, wavDataOffset + from, size, out);
        }
    }

    // MPEG audio Layer III tables: bit rates in kbit/s (MPEG 1, then MPEG 2 and 2.5) and sample
    // rates in Hz (MPEG 1, 2, 2.5).
    private static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private static final int[][] SAMPLE_RATES = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};

    // Finds the audio frames after any ID3v2 tag. A Xing/Info frame (the encoder's summary of
    // the whole file) is left out: in a part of the file its counts would be wrong.
    private boolean readMp3(RandomAccessFile in) throws IOException {
        long length = in.length();
        byte[] head = new byte[10];
        long pos = 0;
        if (length >= 10) {
            in.readFully(head);
            if (head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                pos = 10 + ((head[6] & 0x7F) << 21 | (head[7] & 0x7F) << 14 | (head[8] & 0x7F) << 7 | (head[9] & 0x7F))
                        + ((head[5] & 0x10) != 0 ? 10 : 0);
            }
        }
        long timeUs = 0;
        byte[] frameHead = new byte[40];
        while (pos + 4 <= length) {
            in.seek(pos);
            int read = in.read(frameHead, 0, (int) Math.min(frameHead.length, length - pos));
            int[] frame = read >= 4 ? parseFrameHeader(frameHead) : null;
            if (frame == null || pos + frame[0] > length) {
                pos++;
                continue;
            }
            if (!(frameCount == 0 && isInfoFrame(frameHead, read))) {
                addFrame(pos, pos + frame[0], timeUs);
                timeUs += frame[1];
            }
            pos += frame[0];
        }
        durationMs = timeUs / 1000;
        return frameCount > 0;
    }

    /** {frame length in bytes, frame duration in microseconds}, or null when this is no frame. */
    static int[] parseFrameHeader(byte[] h) {
        if ((h[0] & 0xFF) != 0xFF || (h[1] & 0xE0) != 0xE0) return null;
        int version = (h[1] >> 3) & 3; // 0 MPEG 2.5, 2 MPEG 2, 3 MPEG 1
        int layer = (h[1] >> 1) & 3;   // 1 Layer III
        int bitrateIndex = (h[2] >> 4) & 0xF;
        int rateIndex = (h[2] >> 2) & 3;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return null;
        boolean mpeg1 = version == 3;
        int bitrate = BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
        int sampleRate = SAMPLE_RATES[mpeg1 ? 0 : version == 2 ? 1 : 2][rateIndex];
        int samples = mpeg1 ? 1152 : 576;
        int padding = (h[2] >> 1) & 1;
        int frameLength = samples / 8 * bitrate / sampleRate + padding;
        return new int[]{frameLength, (int) (samples * 1000000L / sampleRate)};
    }

    private static boolean isInfoFrame(byte[] h, int length) {
        String text = new String(h, 0, length, StandardCharsets.ISO_8859_1);
        return text.contains("Xing") || text.contains("Info");
    }

    private void addFrame(long start, long end, long timeUs) {
        if (frameCount == frameStart.length) {
            int size = Math.max(256, frameCount * 2);
            frameStart = Arrays.copyOf(frameStart, size);
            frameEnd = Arrays.copyOf(frameEnd, size);
            frameTimeUs = Arrays.copyOf(frameTimeUs, size);
        }
        frameStart[frameCount] = start;
        frameEnd[frameCount] = end;
        frameTimeUs[frameCount] = timeUs;
        frameCount++;
    }

    // The frames are contiguous, so the part is one byte range: from the first frame starting at
    // or after the start to the end of the last frame starting before the end.
    private void writeMp3Range(File target, long startMs, long endMs) throws IOException {
        int first = 0;
        while (first < frameCount && frameTimeUs[first] < startMs * 1000) first++;
        int last = first;
        while (last + 1 < frameCount && frameTimeUs[last + 1] < endMs * 1000) last++;
        if (first >= frameCount) throw new IOException("No frame after " + startMs + " ms");
        try (RandomAccessFile in = new RandomAccessFile(source, "r");
             OutputStream out = new FileOutputStream(target)) {
            copy(in, frameStart[first], frameEnd[last] - frameStart[first], out);
        }
    }

    private static void copy(RandomAccessFile in, long offset, long size, OutputStream out) throws IOException {
        in.seek(offset);
        byte[] buffer = new byte[64 * 1024];
        while (size > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, size));
            if (read < 0) throw new IOException("Unexpected end of file");
            out.write(buffer, 0, read);
            size -= read;
        }
    }

    private static int littleEndian(byte[] b, int offset, int count) {
        int value = 0;
        for (int i = count - 1; i >= 0; i--) value = value << 8 | (b[offset + i] & 0xFF);
        return value;
    }

    private static void putLittleEndian(byte[] b, int offset, long value) {
        for (int i = 0; i < 4; i++) b[offset + i] = (byte) (value >> (8 * i));
    }
}
