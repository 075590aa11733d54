/*
 * Runs 16-bit samples through a J41 object built from the factors c and d and the output's a,
 * counting bytes fed in (n) and handed out (o) since the last d. A caller sets the factors through
 * methods k and j, passes the input format to c, then calls d; a requires a non-null j, so it must
 * follow a d call made while f() is true. After that a feeds input, b drains output, i marks the
 * end of input and h reports true once i has run and j has nothing left; e restores the starting
 * state.
 */
package unnamed;

import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Objects;

public final class SonicAudioProcessor implements i31 {

  public float c;
  public float d;

  public int b;

  public Y11 f;
  public Y11 e;

  public Y11 g;
  public Y11 h;

  public J41 j;
  public ByteBuffer k;
  public ShortBuffer l;
  public ByteBuffer m;
  public long n;
  public long o;
  public boolean p;
  public boolean i;

  public SonicAudioProcessor() {
    c = 1f;
    d = 1f;
    e = Y11.e;
    f = Y11.e;
    g = Y11.e;
    h = Y11.e;
    k = i31.a;
    l = k.asShortBuffer();
    m = i31.a;
    b = -1;
  }

  public void k(float speed) {
    // Only a real change sets i, so that the next d builds a new J41 instead of resetting the old
    // one.
    if (this.c != speed) {
      this.c = speed;
      i = true;
    }
  }

  public void j(float pitch) {
    if (this.d != pitch) {
      this.d = pitch;
      i = true;
    }
  }

  // Scales by consumed input against produced output once enough output exists.
  public long g(long durationUs) {
    // Until 1024 output bytes exist the counters are ignored and the duration is scaled by c
    // alone: c = 2 and 1,000,000 give 2,000,000.
    if (o >= 1024) {
      long scaledInputBytes = n - Objects.requireNonNull(j).b();
      if (h.a == g.a) {
        return Qt1.G(durationUs, scaledInputBytes, o, RoundingMode.FLOOR);
      }
      long processedInputBytes = h.a * scaledInputBytes;
      long processedOutputBytes = g.a * o;
      return Qt1.G(durationUs, processedInputBytes, processedOutputBytes, RoundingMode.FLOOR);

    } else {
      return (long) ((double) c * durationUs);
    }
  }

  @Override
  public Y11 c(Y11 inputAudioFormat)
      throws D21 {
    if (inputAudioFormat.c != 2) {
      throw new D21("Unhandled input format:", inputAudioFormat);
    }

    int outputSampleRateHz =
        b == -1
            ? inputAudioFormat.a
            : b;
    e = inputAudioFormat;
    f = new Y11(outputSampleRateHz, inputAudioFormat.b, 2);
    i = true;
    return f;
  }

  @Override
  public boolean f() {
    return f.a != -1
        && (Math.abs(c - 1f) >= 0.0001f
        || Math.abs(d - 1f) >= 0.0001f
        || f.a != e.a);
  }

  @Override
  public void a(ByteBuffer inputBuffer) {
    if (!inputBuffer.hasRemaining()) {
      return;
    }
    J41 sonic = Objects.requireNonNull(this.j);
    ShortBuffer shortBuffer = inputBuffer.asShortBuffer();
    // The short view keeps its own position, so the byte buffer is advanced by hand to show that
    // all input was taken.
    int inputSize = inputBuffer.remaining();
    n += inputSize;
    sonic.f(shortBuffer);
    inputBuffer.position(inputBuffer.position() + inputSize);

  }

  @Override
  public void i() {
    J41 sonic = this.j;
    if (sonic != null) {
      sonic.e();
    }
    p = true;
  }

  @Override
  public ByteBuffer b() {
    J41 sonic = this.j;
    if (sonic != null) {
      int outputSize = sonic.a();
      if (outputSize > 0) {
        // k is reused when it is big enough, so a buffer returned by an earlier call is
        // overwritten by the next output.
        if (k.capacity() < outputSize) {
          k = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
          l = k.asShortBuffer();
        } else {
          k.clear();
          l.clear();
        }
        sonic.d(l);
        o += outputSize;
        k.limit(outputSize);
        m = k;
      }
    }
    ByteBuffer outputBuffer = this.m;
    this.m = i31.a;
    return outputBuffer;
  }

  @Override
  public boolean h() {
    return p
        && (j == null || j.a() == 0);
  }

  @Override
  public void d() {
    // An inactive configuration keeps g, h and j as they were; the counters and the end flag are
    // reset either way.
    if (f()) {
      g = e;
      h = f;
      if (i) {
        j =
            new J41(
                g.a,
                g.b,
                c,
                d,
                h.a);
      } else {
        J41 sonic = this.j;
        if (sonic != null) {
          sonic.c();
        }
      }
    }
    m = i31.a;
    n = 0;
    o = 0;
    p = false;
  }

  @Override
  public void e() {
    c = 1f;
    d = 1f;
    e = Y11.e;
    f = Y11.e;
    g = Y11.e;
    h = Y11.e;
    k = i31.a;
    l = k.asShortBuffer();
    m = i31.a;
    b = -1;
    i = false;
    j = null;
    n = 0;
    o = 0;
    p = false;
  }
}
