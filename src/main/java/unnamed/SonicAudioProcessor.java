package unnamed;

import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Objects;

public final class SonicAudioProcessor implements i31 {

  public float speed;
  public float pitch;

  public int pendingOutputSampleRate;

  public Y11 pendingOutputAudioFormat;
  public Y11 pendingInputAudioFormat;

  public Y11 inputAudioFormat;
  public Y11 outputAudioFormat;

  public J41 sonic;
  public ByteBuffer buffer;
  public ShortBuffer shortBuffer;
  public ByteBuffer outputBuffer;
  public long inputBytes;
  public long outputBytes;
  public boolean inputEnded;
  public boolean pendingSonicRecreation;

  public SonicAudioProcessor() {
    speed = 1f;
    pitch = 1f;
    pendingInputAudioFormat = Y11.e;
    pendingOutputAudioFormat = Y11.e;
    inputAudioFormat = Y11.e;
    outputAudioFormat = Y11.e;
    buffer = i31.a;
    shortBuffer = buffer.asShortBuffer();
    outputBuffer = i31.a;
    pendingOutputSampleRate = -1;
  }

  /**
   * Only a real change sets pendingSonicRecreation, so d() builds a new J41 just when speed or
   * pitch differs.
   */
  public void setSpeed(float speed) {
    if (this.speed != speed) {
      this.speed = speed;
      pendingSonicRecreation = true;
    }
  }

  public void setPitch(float pitch) {
    if (this.pitch != pitch) {
      this.pitch = pitch;
      pendingSonicRecreation = true;
    }
  }

  // Scales by consumed input against produced output once enough output exists.
  public long getMediaDuration(long durationUs) {
    // Under 1024 output bytes the duration is just scaled by speed. Otherwise it is durationUs
    // times consumed input (less sonic.b()) over outputBytes, each side weighted by its a when
    // outputAudioFormat.a and inputAudioFormat.a differ.
    if (outputBytes >= 1024) {
      long scaledInputBytes = inputBytes - Objects.requireNonNull(sonic).b();
      if (outputAudioFormat.a == inputAudioFormat.a) {
        return Qt1.G(durationUs, scaledInputBytes, outputBytes, RoundingMode.FLOOR);
      }
      long processedInputBytes = outputAudioFormat.a * scaledInputBytes;
      long processedOutputBytes = inputAudioFormat.a * outputBytes;
      return Qt1.G(durationUs, processedInputBytes, processedOutputBytes, RoundingMode.FLOOR);

    } else {
      return (long) ((double) speed * durationUs);
    }
  }

  @Override
  public Y11 c(Y11 inputAudioFormat)
      throws D21 {
    // Only a c of 2 is accepted; anything else throws D21.
    if (inputAudioFormat.c != 2) {
      throw new D21("Unhandled input format:", inputAudioFormat);
    }

    // A pendingOutputSampleRate of -1 keeps the input's a.
    int outputSampleRateHz =
        pendingOutputSampleRate == -1
            ? inputAudioFormat.a
            : pendingOutputSampleRate;
    pendingInputAudioFormat = inputAudioFormat;
    pendingOutputAudioFormat = new Y11(outputSampleRateHz, inputAudioFormat.b, 2);
    pendingSonicRecreation = true;
    return pendingOutputAudioFormat;
  }

  @Override
  public boolean f() {
    return pendingOutputAudioFormat.a != -1
        && (Math.abs(speed - 1f) >= 0.0001f
        || Math.abs(pitch - 1f) >= 0.0001f
        || pendingOutputAudioFormat.a != pendingInputAudioFormat.a);
  }

  @Override
  public void a(ByteBuffer inputBuffer) {
    if (!inputBuffer.hasRemaining()) {
      return;
    }
    J41 sonic = Objects.requireNonNull(this.sonic);
    ShortBuffer shortBuffer = inputBuffer.asShortBuffer();
    // asShortBuffer does not move inputBuffer, so its position is advanced by hand to mark every
    // byte consumed. inputBytes counts bytes.
    int inputSize = inputBuffer.remaining();
    inputBytes += inputSize;
    sonic.f(shortBuffer);
    inputBuffer.position(inputBuffer.position() + inputSize);

  }

  @Override
  public void i() {
    J41 sonic = this.sonic;
    if (sonic != null) {
      sonic.e();
    }
    inputEnded = true;
  }

  @Override
  public ByteBuffer b() {
    J41 sonic = this.sonic;
    if (sonic != null) {
      int outputSize = sonic.a();
      if (outputSize > 0) {
        // buffer only grows. shortBuffer is a view of buffer and must be rebuilt with it.
        if (buffer.capacity() < outputSize) {
          buffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
          shortBuffer = buffer.asShortBuffer();
        } else {
          buffer.clear();
          shortBuffer.clear();
        }
        sonic.d(shortBuffer);
        outputBytes += outputSize;
        buffer.limit(outputSize);
        outputBuffer = buffer;
      }
    }
    ByteBuffer outputBuffer = this.outputBuffer;
    // Each output is handed out once. Later calls get i31.a until more arrives.
    this.outputBuffer = i31.a;
    return outputBuffer;
  }

  @Override
  public boolean h() {
    return inputEnded
        && (sonic == null || sonic.a() == 0);
  }

  @Override
  public void d() {
    if (f()) {
      inputAudioFormat = pendingInputAudioFormat;
      outputAudioFormat = pendingOutputAudioFormat;
      if (pendingSonicRecreation) {
        sonic =
            new J41(
                inputAudioFormat.a,
                inputAudioFormat.b,
                speed,
                pitch,
                outputAudioFormat.a);
      } else {
        J41 sonic = this.sonic;
        if (sonic != null) {
          sonic.c();
        }
      }
    }
    outputBuffer = i31.a;
    inputBytes = 0;
    outputBytes = 0;
    inputEnded = false;
  }

  @Override
  public void e() {
    speed = 1f;
    pitch = 1f;
    pendingInputAudioFormat = Y11.e;
    pendingOutputAudioFormat = Y11.e;
    inputAudioFormat = Y11.e;
    outputAudioFormat = Y11.e;
    buffer = i31.a;
    shortBuffer = buffer.asShortBuffer();
    outputBuffer = i31.a;
    pendingOutputSampleRate = -1;
    pendingSonicRecreation = false;
    sonic = null;
    inputBytes = 0;
    outputBytes = 0;
    inputEnded = false;
  }
}
