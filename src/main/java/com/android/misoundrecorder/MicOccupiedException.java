package com.android.misoundrecorder;

/**
 * Thrown by the recording loops when the very first read gets no samples: another app holds the
 * microphone.
 */
public class MicOccupiedException extends Exception {
    public MicOccupiedException(String message) {
        super(message);
    }
}
