/*
 * Records the microphone with AudioRecord on a dedicated audio-priority HandlerThread. It writes
 * either raw 16-bit PCM, to which WavHeaderWriter then adds a header, or MP3 through the Lame
 * encoder. Callers use the static startRecording and stopRecording helpers, which send intents to
 * onStartCommand. There, the instance methods set the shared static RECORD_STATE under stateLock
 * and post the capture to the audio thread. The capture loop runs until RECORD_STATE leaves the
 * recording or paused states, then in its finally releases the recorder and stops the service from
 * the main thread. State changes and waveform snapshots go out on the EventBus, and a call-state
 * listener can pause and resume a running recording.
 */
package com.android.misoundrecorder;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.anggrayudi.storage.file.DocumentFileCompat;
import com.anggrayudi.storage.file.DocumentFileType;

import org.greenrobot.eventbus.EventBus;

import unnamed.AudioUtils;
import unnamed.BatteryOptimizationHelper;
import unnamed.RecordStateEvent;
import unnamed.WaveformEvent;
import unnamed.WavHeaderWriter;

import vr.audio.voicerecorder.R;

public class RecorderService extends Service {
    /**
     * State codes kept in RECORD_STATE: 0 stopped, 1 recording, 2 paused. The same values are
     * posted in RecordStateEvent, along with -1 for a setup or I/O failure and -2 when the
     * microphone gives no data on the first read.
     */
    public static int STATE_STOP = 0;
    public static int STATE_PAUSE = 2;
    public static int STATE_RECORDING = 1;
    // Volatile: the recording thread's loop must see a pause or resume set on the main thread.
    public static volatile int RECORD_STATE = 0;

    /**
     * Values of the ACTION_NAME extra that onStartCommand dispatches on; a present key with any
     * value other than start is handled as a stop.
     */
    private static final int ACTION_INVALID = 0;
    private static final int ACTION_START_RECORDING = 1;
    private static final int ACTION_STOP_RECORDING = 2;

    /**
     * Intent extra keys written by the static startRecording and stopRecording helpers and read
     * back in onStartCommand.
     */
    private static final String ACTION_NAME = "action_type";
    private static final String ACTION_PARAM_PATH = "path";
    private static final String ACTION_PARAM_CHANNEL_CONFIG = "channel_config";
    private static final String ACTION_PARAM_SAMPLE_RATE = "sample_rate";
    private static final String ACTION_PARAM_BITRATE = "bitrate";
    private static final String ACTION_PARAM_QUALITY = "quality";
    private static final String ACTION_PARAM_WAV = "iswav";
    /**
     * Gain in decibels, reloaded from preferences by initConfigRecord; only readSamples applies
     * it, so MP3 output is scaled while the WAV loop writes samples as the recorder returns them.
     */
    private int numGain = 0;
    /**
     * The single open AudioRecord, created and released on the audio thread; null means none is
     * open, and doStartOnAudioThread refuses to start while it is set. The loops copy it to a
     * local before each use because releaseRecord can null it.
     */
    private static AudioRecord aRecorder = null;
    /**
     * Minimum buffer size in bytes for the current rate and channel layout; it sizes the recorder
     * and, from it, the WAV and MP3 sample buffers.
     */
    private int bufferSizeInBytes;

    /**
     * Path of the current recording shared with other screens; the WAV loop replaces it with the
     * renamed .wav path when it finishes.
     */
    private static String mFilePath;
    private HandlerThread audioThread;

    /**
     * Set when onCreate managed to enter the foreground, so the first onStartCommand skips a
     * second startFgr call; it is cleared there so later commands call it again.
     */
    private boolean alreadyCallForegr = false;

    /**
     * Minimum gap between two waveform events, so at most about 20 are posted per second.
     */
    private static final int VISUALIZE_UPDATE_INTERVAL_MS = 50;

    private PowerManager.WakeLock mWakeLock;
    /**
     * Marks a pause made by the call listener, so a call going idle resumes only a pause it caused
     * and never one the user chose.
     */
    private boolean isPauseByCall = false;

    private Context context;
    public static String pathExtSDCard;
    public static long count = 0;
    public static boolean isCantCalFreeSpace = false;
    // Free space and recording time left, as UtilsFun.checkSpaceAndSaveValue last measured them.
    public static String storageMemory = "";
    public static String storageTime = "";
    public static String storageMemorySDCard = "";
    public static String storageTimeSDCard = "";

    /**
     * Makes the check-then-set of RECORD_STATE in startRecording and stopRecording atomic, so two
     * commands cannot both pass the isRecording test.
     */
    private final Object stateLock = new Object();

    /**
     * Acts only while a recording runs and the pause-during-call preference is on. Off-hook pauses
     * an active recording and posts STATE_PAUSE; idle resumes only a pause set here and clears the
     * flag either way. Ringing changes nothing, so capture goes on until the call is answered.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (context != null && RecorderPreference.getPauseDuring(context) && isRecording()) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (RECORD_STATE == STATE_PAUSE && isPauseByCall) {
                            RECORD_STATE = STATE_RECORDING;
                            EventBus.getDefault().post(new RecordStateEvent(RecorderService.STATE_RECORDING));
                        }
                        isPauseByCall = false;
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (RECORD_STATE == STATE_RECORDING) {
                            isPauseByCall = true;
                            RECORD_STATE = STATE_PAUSE;
                            EventBus.getDefault().post(new RecordStateEvent(RecorderService.STATE_PAUSE));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public RecorderService() {
    }
    /**
     * Local binder returned from onBind; a client bound in the same process reaches this service
     * instance through getService.
     */
    private final Binder binder = new Binder();

    public class Binder extends android.os.Binder {
        private Binder() {
        }

        public RecorderService getService() {
            return RecorderService.this;
        }

    }

    /**
     * Main-thread handler used by stopService, because the foreground and stopSelf calls are made
     * from the audio thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Time of the last waveform event; read and written only from the audio thread inside
     * updateVisualize.
     */
    private long lastUpdateTime = 0;
    private Handler audioHandler;

    /**
     * Joins two bytes low byte first, so 0x34 and 0x12 give 0x1234; masking with 0xFF keeps a
     * negative byte from sign-extending into the high bits.
     */
    private static short byteToShortLE(byte b1, byte b2) {
        return (short) ((b1 & 0xFF) | ((b2 & 0xFF) << 8));        // little endian 16 bits per sample
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        // The static field outlives any one service instance, so each new instance starts with no
        // recorder.
        aRecorder = null;

        // A failure to enter the foreground here is only printed and leaves alreadyCallForegr
        // false, so onStartCommand tries again.
        try {
            startFgr();
            alreadyCallForegr = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        TelephonyManager telephony = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        mTeleManager = telephony;
        // From Android 12 the call listener is registered only when READ_PHONE_STATE is granted;
        // on older versions it is registered without that check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED) {
                mTeleManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } else {
            telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Partial wake lock keeps the CPU running with the screen off; startRecording acquires it
        // and onDestroy releases it.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Voice Recorder" + ":" + "SoundRecorder");
        count = 0;

        // All AudioRecord work runs on this audio-priority thread, so blocking reads stay off the
        // main thread and start and stop requests run in the order posted.
        audioThread = new HandlerThread("AudioRecThread", android.os.Process.THREAD_PRIORITY_AUDIO);
        audioThread.start();
        audioHandler = new Handler(audioThread.getLooper());

    }

    private TelephonyManager mTeleManager;

    @Override
    public void onDestroy() {
        mTeleManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // Sets the state to stopped so a running capture loop ends on its next pass, and queues a
        // recorder stop on the audio thread.
        stopRecording();

        if (audioThread != null) {
            // quitSafely ends the looper after messages already due have been handled.
            audioThread.quitSafely();
            audioThread = null;
        }

        mainHandler.removeCallbacksAndMessages(null);
        if (audioHandler != null) {
            audioHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // Memory pressure ends a running recording; the capture loop's finally then closes the
        // file and stops the service.
        stopRecording();
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The foreground state may already be set by onCreate; otherwise try again and exit if not allowed
        if (alreadyCallForegr) {
            alreadyCallForegr = false;
        } else {
            try {
                startFgr();
            } catch (Exception e) {
                // If entering the foreground fails here, the battery-optimization exemption is
                // saved to preferences and the process exits at once.
                if (BatteryOptimizationHelper.isBatteryOptimizationIgnored(this)) {
                    RecorderPreference.setIgnoreBattery(this, true);
                }
                System.exit(0);
            }
        }

        Bundle extras;
        // A null intent is what the system passes when it recreates a sticky service, so the
        // service only leaves the foreground and starts nothing.
        if (intent != null) {
            extras = intent.getExtras();
        } else {
            extras = null;
            stopFgr();
        }

        // Commands without the action key are ignored; a present key with an unknown value stops
        // recording.
        if (extras != null && extras.containsKey(ACTION_NAME)) {
            final int action = extras.getInt(ACTION_NAME, ACTION_INVALID);
            switch (action) {
                case ACTION_START_RECORDING: {
                    startRecording(extras.getString(ACTION_PARAM_PATH),
                            extras.getInt(ACTION_PARAM_CHANNEL_CONFIG),
                            extras.getInt(ACTION_PARAM_SAMPLE_RATE),
                            extras.getInt(ACTION_PARAM_BITRATE),
                            extras.getInt(ACTION_PARAM_QUALITY),
                            extras.getBoolean(ACTION_PARAM_WAV));
                    break;
                }
                case ACTION_STOP_RECORDING: {
                    stopRecording();
                    break;
                }
                default:
                    stopRecording();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which arrives
        // with the null intent handled above.
        return START_STICKY;
    }

    public void stopFgr() {
        stopForeground(true);
    }

    private void startFgr() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        // Creates a minimum-importance channel with no badge and a notification carrying only the
        // small icon, then starts the foreground with the microphone service type.
        String NOTIFICATION_CHANNEL_ID = "ForegroundService";
        String channelName = "ForegroundService";
        NotificationChannel chan = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_MIN
        );
        chan.setShowBadge(false);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        Notification.Builder notificationBuilder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder
                .setSmallIcon(R.drawable.recordhot_48)
                .build();
        startForeground(NotificationUtils.NOTIFICATION_ID,
                notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }

    /**
     * Runs on the main thread: it claims the recording state under the lock, shows the
     * notification and takes the wake lock, then hands the capture to the audio thread. A second
     * start while recording or paused returns at once.
     */
    private void startRecording(String path, int channelConfig, int sampleRate, int bitrate, int quality, boolean iswav) {
        // Protect state transitions with lock to avoid race when called from main thread and audio thread
        synchronized (stateLock) {
            if (isRecording()) {
                return;
            }
            // The state is set before the post, so the capture loop's isRecording test passes as
            // soon as it begins.
            RECORD_STATE = STATE_RECORDING; /* START RECORD */
            TimeCounterUtils.isNeedRun = true;
        }

        NotificationUtils.showRecordingNotification(this);

        mWakeLock.acquire();

        audioHandler.post(() -> doStartOnAudioThread(path, bitrate, sampleRate, quality, channelConfig, iswav));
    }

    /**
     * Only changes the state under the lock; the capture loop sees it on its next pass and does
     * its own cleanup, and a recorder stop is queued behind it on the audio thread.
     */
    private void stopRecording() {
        // Protect state transitions
        synchronized (stateLock) {
            if (!isRecording()) {
                return;
            }
            RECORD_STATE = RecorderService.STATE_STOP; /* STOP RECORD */
        }

        audioHandler.post(this::doStopOnAudioThread);
    }

    /**
     * The whole capture loop runs inside this one posted message, so anything posted to the audio
     * thread later waits until the recording ends. An unexpected exception posts -1, releases the
     * recorder and stops the service.
     */
    private void doStartOnAudioThread(String path, int bitrate, int sampleRate, int quality, int channelConfig, boolean iswav) {
        // Ensure single AudioRecord instance usage on audio thread
        if (aRecorder != null) {
            Log.e("RecorderService", "AudioRecord is already initialized, cannot start recording again.");
            return;
        }
        try {
            record(path, bitrate, sampleRate, quality, channelConfig, iswav);
        } catch (Exception e) {
            safeStopAndRelease(-1);
            stopService();
        }
    }

    /**
     * Stops whatever recorder is still set when this message runs, ignoring any error from stop.
     */
    private void doStopOnAudioThread() {
        // Give record() loop a chance to exit gracefully
        AudioRecord recorder = aRecorder;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Common teardown: marks the state stopped, stops the timer and releases the recorder, then
     * posts notifyState unless it is -99. A loop that fails therefore posts -1 or -2 from its
     * catch and then 0 from its finally.
     */
    private void safeStopAndRelease(int notifyState) {
        RECORD_STATE = RecorderService.STATE_STOP; /* STOP RECORD */
        TimeCounterUtils.stopTimer();
        releaseRecord();
        if (notifyState != -99) {
            EventBus.getDefault().post(new RecordStateEvent(notifyState));
        }
    }

    /**
     * Posted to the main thread because it is called from the audio thread; it removes the
     * notification and calls stopSelf, which leads to onDestroy.
     */
    private void stopService() {
        mainHandler.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }
            stopSelf();
        });
    }

    /**
     * Raises the audio thread above its creation priority for capture; a failure is logged and
     * capture continues at the old priority.
     */
    private void setThreadPriority() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (Exception e) {
            Log.e("RecorderService", "Failed to set thread priority", e);
        }
    }

    /**
     * getMinBufferSize returns a negative error code for an unsupported rate or channel layout;
     * that ends the recording with -1 before any stream is opened.
     */
    private boolean initConfigRecord(int sampleRateInHz, int channelConfig) {
        numGain = RecorderPreference.getDbGain(context);
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSizeInBytes <= 0) {
            safeStopAndRelease(-1);
            Log.e("RecorderService", "Sam: initConfigRecord bufferSizeInBytes <= 0 (=========== Stop Recording ===========)");
            return false;
        }
        return true;
    }

    private OutputStream prepareOutputStream(String mFilePath) {
        OutputStream os = null;
        try {
            // Any failure to resolve or open the target posts -1 and returns null, which record()
            // treats as a stop.
            DocumentFile documentFile = DocumentFileCompat.fromFullPath(context, mFilePath, DocumentFileType.FILE, true);

            if (documentFile != null) {
                os = getContentResolver().openOutputStream(documentFile.getUri());
            } else {
                safeStopAndRelease(-1);
                Log.e("RecorderService", "Failed to prepare output stream: DocumentFile is null or not writable");
                return null;
            }
        } catch (Exception e) {
            safeStopAndRelease(-1);
            Log.e("RecorderService", "Failed to open output stream", e);
            return null;
        }
        return os;
    }

    private boolean initAudioRecorder(int sampleRateInHz, int channelConfig) {
        try {
            // RECORD_AUDIO is checked at capture time because it can be revoked while the service
            // is alive; without it the recording ends with -1 before an AudioRecord exists.
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                safeStopAndRelease(-1);
                return false;
            }
            // The recorder buffer is exactly the minimum size, and startRecording begins filling
            // it at once.
            aRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
            aRecorder.startRecording();
            return true;
        } catch (Exception e) {
            safeStopAndRelease(-1);
            Log.e("RecorderService", "AudioRecord init failed", e);
            return false;
        }
    }

    private void record(String mFilePath, int bitrate, int sampleRateInHz, int quality, int channelConfig, boolean iswav) {
        setThreadPriority();

        // A setup step that fails has already posted -1; the service then stops as after a
        // recording, which releases the wake lock in onDestroy.
        if (!initConfigRecord(sampleRateInHz, channelConfig)) {
            stopService();
            return;
        }

        // Setup runs as buffer size, then output stream, then recorder; the stream is closed here
        // only if the recorder fails, because after that the chosen loop owns it.
        OutputStream os = prepareOutputStream(mFilePath);
        if (os == null) {
            stopService();
            return;
        }

        if (!initAudioRecorder(sampleRateInHz, channelConfig)) {
            try {
                os.close();
            } catch (IOException ignore) {
            }
            stopService();
            return;
        }

        // From here the chosen loop owns the stream and the recorder and closes both in its
        // finally.
        if (iswav) {
            startWavLoop(mFilePath, os, sampleRateInHz, channelConfig);
        } else {
            startMP3Loop(os, bitrate, sampleRateInHz, quality, channelConfig);
        }
    }

    /**
     * While recording, writes raw little-endian 16-bit PCM. In its finally it closes the stream
     * and has WavHeaderWriter add a header for the rate, the channel count and 16-bit depth, then
     * renames a .temp file to .wav.
     */
    private void startWavLoop(String mFilePath, OutputStream os, int sampleRateInHz, int channelConfig) {
        DataOutputStream output = new DataOutputStream(os);

        // Sized in shorts from a byte count, so one read may ask for up to bufferSizeInBytes
        // samples.
        final short[] wBuffer = new short[bufferSizeInBytes]; // 16bit

        // Any channel setting other than CHANNEL_IN_MONO is written into the header as 2 channels.
        final short nChannels = (short)(channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2);
        // Only a non-positive result on the very first read is treated as a busy microphone; later
        // empty reads are just logged.
        boolean firstRead = true;

        try {
            while (isRecording()) {
                // While paused nothing is read; the timer is held and the loop tests the state
                // again at once.
                if (RECORD_STATE == STATE_PAUSE) {
                    TimeCounterUtils.stopTimer();
                    continue;
                }
                AudioRecord recorder = aRecorder;
                if (recorder == null) {
                    Log.e("RecorderService", "Wav AudioRecord is null, skipping");
                    continue;
                }
                int nBufferReadResult = recorder.read(wBuffer, 0, wBuffer.length);
                if (nBufferReadResult > 0) {
                    TimeCounterUtils.timeCounter(getApplicationContext());
                    updateVisualize(wBuffer);
                    // The state is tested again after the blocking read, so samples read while a
                    // pause began are dropped, not written.
                    if (RECORD_STATE == STATE_RECORDING) {
                        for (int i = 0; i < nBufferReadResult; i++) {
                            // For example, sample -2 (0xFFFE) is written as 0xFE and then 0xFF,
                            // low byte first.
                            output.writeByte(wBuffer[i] & 0xff); // LSB (0x000000ff)
                            output.writeByte((wBuffer[i] >> 8) & 0xff); // MSB (0x0000ff00)
                        }
                    }
                    firstRead = false;
                } else {
                    if (firstRead) {
                        // The catch below turns this into -2; the finally still writes the header
                        // and posts STATE_STOP.
                        throw new MicOccupiedException("Wav mic occupied by another app");
                    } else {
                        Log.w("RecorderService", "Wav no samples read, possibly mic occupied or no data");
                    }
                }
            }
        } catch (MicOccupiedException e) {
            safeStopAndRelease(-2);
        } catch (Exception e) {
            safeStopAndRelease(-1);
        } finally {
            try {
                output.flush();
                output.close();
                WavHeaderWriter.writeHeader(context, new WavHeaderWriter.Header(sampleRateInHz, nChannels, (short) 16), mFilePath);
                // The finished recording, unless the screen has dropped it, takes the .wav name
                // that the save dialog shows.
                if (mFilePath.endsWith(".temp") && mFilePath.equals(getFilePath())) {
                    // For example a/b.temp becomes a/b.wav; renameTo is given only the last
                    // segment, b.wav, so the file stays in its folder.
                    String wavPath = mFilePath.substring(0, mFilePath.length() - ".temp".length()) + ".wav";
                    DocumentFile document = DocumentFileCompat.fromFullPath(context, mFilePath, DocumentFileType.FILE, true);
                    if (document != null && document.renameTo(new File(wavPath).getName())) {
                        setFilePath(wavPath);
                    }
                }
            } catch (Exception e) {
                Log.e("RecorderService", "Wav failed to close output stream", e);
            }

            safeStopAndRelease(STATE_STOP);
            stopService();
        }
    }

    /**
     * Encodes each read with Lame and writes the result through a buffered stream. When the loop
     * ends by a state change, it flushes the encoder's remaining output; the finally then closes
     * the stream and the encoder handle.
     */
    private void startMP3Loop(OutputStream os, int bitrate, int sampleRateInHz, int quality, int channelConfig) {
        BufferedOutputStream output = new BufferedOutputStream(os, this.bufferSizeInBytes);

        long lameFlags = 0;
        try {
            // The encoder takes as many channels as the recorder reads, so stereo keeps its length.
            lameFlags = Lame.init(sampleRateInHz, channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2, bitrate, quality); /* init returns 0 when failed */
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        if (lameFlags == 0) {
            Log.e("RecorderService", "LAME encoder initialization failed with code: " + lameFlags);
            safeStopAndRelease(-1);
            try {
                output.close();
            } catch (IOException ignore) {
            }
            stopService();
            return;
        }

        // Output buffer sized from the input, e.g. bufferSizeInBytes 3584 gives 3584 / 2 * 1.25 =
        // 2240, plus 7200, so 9440 bytes.
        byte[] mp3buf = new byte[(int) (bufferSizeInBytes / 2.0F * 1.25) + 7200];
        // Half the byte count in shorts, so one read matches the recorder buffer: 3584 bytes are
        // read as 1792 samples.
        short[] nBuffer = new short[bufferSizeInBytes / 2]; // 16bit buffer, 2 times smaller than bufferSizeInBytes
        // Holds the sample count that readSamples returns.
        int nBytesRead; // 1 short = 2 bytes

        // True until the first successful read, so a failed first read is taken as the microphone
        // being held elsewhere.
        boolean micOccupied = true;

        try {
            while (isRecording()) {
                if (RECORD_STATE == RecorderService.STATE_PAUSE) {
                    TimeCounterUtils.stopTimer();
                    continue;
                }
                AudioRecord recorder = aRecorder;
                if (recorder == null) {
                    Log.e("RecorderService", "AudioRecord is null, skipping");
                    continue;
                }

                // A recorder that is not in the recording state is skipped without a read, and the
                // loop tries again.
                int recorderState = recorder.getRecordingState();
                if (recorderState != AudioRecord.RECORDSTATE_RECORDING) {
                    Log.w("RecorderService", "AudioRecord is not recording (state=" + recorderState + ")");
                    continue;
                }

                // When the sizes are not positive, the config is reloaded and, if it now succeeds,
                // both buffers are rebuilt from the new size.
                if (bufferSizeInBytes > 0 && nBuffer.length != 0 && mp3buf.length != 0) {
                    nBytesRead = readSamples(nBuffer);
                    // A negative error code from read, or a count beyond the buffer, goes to the
                    // busy-microphone check.
                    if (nBytesRead > 0 && nBytesRead <= nBuffer.length) {
                        int encodeResult;
                        encodeResult = Lame.encode(lameFlags, nBuffer, nBytesRead, mp3buf);
                        if (encodeResult > 0) {
                            // Encoding still runs for a read that spanned a pause, but its frames
                            // are written and timed only while the state is recording.
                            if (RECORD_STATE == RecorderService.STATE_RECORDING) {
                                TimeCounterUtils.timeCounter(getApplicationContext());
                                output.write(mp3buf, 0, encodeResult);
                            }
                        }
                        micOccupied = false;
                    } else {
                        if (micOccupied) {
                            throw new MicOccupiedException("Mic occupied by another app");
                        } else {
                            Log.w("RecorderService", "No samples read, possibly mic occupied or no data");
                        }
                    }
                } else {
                    Log.e("RecorderService", "Sam: AudioRecord.read() with bufferSizeInBytes <= 0, reinitializing config");
                    boolean result = initConfigRecord(sampleRateInHz, channelConfig);
                    if (result) {
                        mp3buf = new byte[(int) (bufferSizeInBytes / 2.0F * 1.25) + 7200];
                        nBuffer = new short[bufferSizeInBytes / 2];
                    }
                }
            }
            // Reached only when the loop ends by a state change, not after an exception; it writes
            // the encoder's final frames.
            int encodeResult = Lame.flush(lameFlags, mp3buf);
            if (encodeResult > 0) {
                output.write(mp3buf, 0, encodeResult);
            }
        } catch (MicOccupiedException e) {
            Log.e("RecorderService", "Mic is occupied", e);
            safeStopAndRelease(-2);
        } catch (Exception e) {
            Log.e("RecorderService", "IO error during recording", e);
            safeStopAndRelease(-1);
        } finally {
            try {
                output.flush();
            } catch (IOException e) {
                Log.e("RecorderService", "Failed to flush output stream", e);
            }
            try {
                output.close();
            } catch (IOException e) {
                Log.e("RecorderService", "Failed to close output stream", e);
            }
            // Runs on every path after a successful init, including I/O failures.
            Lame.close(lameFlags);

            safeStopAndRelease(STATE_STOP);
            stopService();
        }
    }

    /**
     * Converts decibels to a linear factor as 10^(dB/20): +6 dB gives about 1.995, -6 dB about
     * 0.501, and 0 dB gives 1.
     */
    private static double dbToAmplitude(double dbGain) {
        double factor = 0.05;
        return Math.pow(10, dbGain * factor);
    }

    /**
     * Reads one buffer, posts its waveform, and scales the samples read by the gain with clamping;
     * it returns the raw read result, or -1 with no recorder.
     */
    private int readSamples(short[] nBuffer) {
        AudioRecord recorder = aRecorder;
        if (recorder == null) return -1;
        int nBufferReadResult = recorder.read(nBuffer, 0, nBuffer.length);
        // The waveform is posted before gain is applied, from the whole buffer even on a short
        // read.
        updateVisualize(nBuffer);
        if (nBufferReadResult > 0) {
            if (numGain != 0) {
                final double gain = dbToAmplitude(numGain);
                for (int i = 0; i < nBufferReadResult; i++) {
                    double sample = nBuffer[i] * gain;
                    // Clamping keeps a scaled value in range: 20000 at +6 dB gives 39900, stored
                    // as 32767 rather than wrapping when cast to short.
                    sample = Math.min(sample, Short.MAX_VALUE);
                    sample = Math.max(sample,  Short.MIN_VALUE);
                    nBuffer[i] = (short) sample;
                }
            }
        }
        return nBufferReadResult;
    }


    /**
     * Stops the recorder if it is still recording and releases it; the finally clears the static
     * field even when stop or release throws, so a later start is not refused.
     */
    private void releaseRecord() {
        count = 0;
        AudioRecord recorder = aRecorder;
        if (recorder != null) {
            try {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }
                recorder.release();
            } catch (IllegalStateException e) {
                Log.e("RecorderService", "AudioRecord stop or release failed", e);
            } catch (Throwable t) {
                Log.e("RecorderService", "Unexpected error in releaseRecord", t);
            } finally {
                aRecorder = null;
            }
        }
    }

    public static boolean isRecording() {
        // A paused recording still counts as recording. The state is read once, so a resume
        // between two reads cannot answer false.
        int state = RECORD_STATE;
        return (state == STATE_RECORDING || state == STATE_PAUSE);
    }

    public static boolean isRecordingNotPaused() {
        return (RECORD_STATE == STATE_RECORDING);
    }

    public static boolean isPaused() {
        return (RECORD_STATE == STATE_PAUSE);
    }

    public static void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public static String getFilePath() {
        return mFilePath;
    }

    /**
     * Sends a stop command only while something records, so no command reaches the service when
     * nothing is recording.
     */
    public static void stopRecording(Context context) {

        if (!isRecording()) {
            return;
        }

        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra(ACTION_NAME, ACTION_STOP_RECORDING);
        AudioUtils.startServiceCompat(context, intent);
    }

    /**
     * Packs the settings into a start command for onStartCommand; the WAV flag is read from
     * preferences at call time rather than passed in.
     */
    public static void startRecording(Context context,
                                      String path,
                                      int channelConfig,
                                      int sampleRate,
                                      int bitrate,
                                      int quality) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra(ACTION_NAME, ACTION_START_RECORDING);
        intent.putExtra(ACTION_PARAM_PATH, path);
        intent.putExtra(ACTION_PARAM_BITRATE, bitrate);
        intent.putExtra(ACTION_PARAM_CHANNEL_CONFIG, channelConfig);
        intent.putExtra(ACTION_PARAM_QUALITY, quality);
        intent.putExtra(ACTION_PARAM_WAV, RecorderPreference.isFormatWAV(context));
        intent.putExtra(ACTION_PARAM_SAMPLE_RATE, sampleRate);
        AudioUtils.startServiceCompat(context, intent);
    }

    /**
     * Throttled by wall-clock time to one event per 50 ms. The buffer is copied because the loop
     * reuses it for the next read, and no copy is made when no subscriber listens.
     */
    private void updateVisualize(short[] data) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime < VISUALIZE_UPDATE_INTERVAL_MS) {
            return; // skip update if not time yet
        }
        lastUpdateTime = currentTime;

        if (data.length > 0 && EventBus.getDefault().hasSubscriberForEvent(WaveformEvent.class)) {
            EventBus.getDefault().post(new WaveformEvent(Arrays.copyOf(data, data.length)));
        }
    }

}
