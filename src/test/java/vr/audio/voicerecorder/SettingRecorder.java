package vr.audio.voicerecorder;

import com.android.misoundrecorder.RecorderService;

import java.io.File;

/** For the settings tests: a short recording made as a user makes it, on the recording tests' rig. */
final class SettingRecorder {

    /** Opens the main screen, records a tone of amplitude 8000 for a moment and returns the file. */
    static File record() throws InterruptedException {
        RecordingRig rig = new RecordingRig();
        rig.open();
        rig.startRecording();
        rig.mic.say(0.3);
        rig.stopRecording();
        return new File(RecorderService.getFilePath());
    }
}
