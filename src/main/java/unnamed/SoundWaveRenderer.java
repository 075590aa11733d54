/*
 * Draws a bar-style sound level meter onto a Canvas from raw audio bytes. drawWaveform turns one
 * sample per bar into a level from 0 to 1 and stores it in barHeights. drawBars then lays the bars
 * out evenly around the horizontal centre, each drawn from the active bar bitmap cut to that level
 * by cropBitmap. getBarCount decides how many bars fit, and drawBackground draws nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.misoundrecorder.UtilsFun;
import com.pheelicks.visualizer.AudioData;
import com.pheelicks.visualizer.BaseRenderer;
import com.pheelicks.visualizer.FFTData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import vr.audio.voicerecorder.R;

public class SoundWaveRenderer extends BaseRenderer {

    public Drawable inactiveBarDrawable;
    public Drawable activeBarDrawable;
    public Drawable backgroundDrawable;
    /**
     * In byte mode, bar i reads the byte pair starting at index sampleStep * i.
     */
    public int sampleStep;

    /**
     * Chooses 16-bit little-endian decoding in drawWaveform instead of byte pairs.
     */
    public boolean useShortSamples = false;

    public int barSpacing;
    /**
     * Fixed at 200 entries, so barCount must stay at most 200, because drawWaveform writes indices
     * up to barCount - 1.
     */
    public float[] barHeights = new float[200];
    /**
     * The constructor overwrites this default with a value computed from the drawables.
     */
    public int verticalOffset = 20;
    public int horizontalPadding = UtilsFun.leftRightPadding;
    public int barCount;
    public Bitmap activeBitmap;
    public Bitmap inactiveBitmap;


    public SoundWaveRenderer(Context context, int sampleStep, boolean useShortSamples) {
        this.sampleStep = sampleStep;
        // One fifth of the side padding; for example, padding 40 gives a spacing of 8 pixels.
        barSpacing = horizontalPadding / 5; // spacing between two bars
        inactiveBarDrawable = context.getResources().getDrawable(R.drawable.sound_wave_dis);
        activeBarDrawable = context.getResources().getDrawable(R.drawable.sound_wave_ena);
        backgroundDrawable = context.getResources().getDrawable(R.drawable.bg_wave_sound);

        // Half the height difference between background and bar; for example, background 100 and
        // bar 60 give 20.
        verticalOffset = (backgroundDrawable.getIntrinsicHeight() - inactiveBarDrawable.getIntrinsicHeight()) / 2;
        activeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_wave_ena);
        inactiveBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_wave_dis);

        this.useShortSamples = useShortSamples;
    }


    @Override
    public void drawBackground(Canvas canvas, FFTData fftData, Rect rect) {


    }


    @Override
    public void drawWaveform(Canvas canvas, AudioData audioData, Rect bounds) {

        // Fourteen bars beyond the fitting count; seven at each end are kept flat below.
        barCount = getBarCount(canvas) + 14;

        for (int i = 0; i < barCount; i++) {
            float percent = 0;
            if (!useShortSamples) {
                // The audio buffer must hold at least sampleStep * (barCount - 1) + 2 bytes, or
                // this throws ArrayIndexOutOfBoundsException.
                byte rfk = audioData.bytes[sampleStep * i];
                byte ifk = audioData.bytes[sampleStep * i + 1];

                // Sum of squares turned into decibels, divided by 45 and shifted by 0.42. For
                // example, bytes 10 and 0 give 100, 20 dB, and 20 / 45 + 0.42 ≈ 0.86. A zero
                // magnitude gives negative infinity, which the int cast turns into
                // Integer.MIN_VALUE, later clamped to 0.
                float magnitude = rfk * rfk + ifk * ifk;
                int dbValue = (int) (10 * Math.log10(magnitude));
                percent = 45;

                percent = (dbValue / percent) + 0.42f;
            } else {

                // The whole buffer is decoded again on every bar. The loop stops once i passes the
                // number of 16-bit samples.
                short[] shorts = new short[audioData.bytes.length / 2];
                if (i >= shorts.length) {
                    break;
                }
                ByteBuffer.wrap(audioData.bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
                short rfk = shorts[i];


                // For example, sample 1000 gives 1000000 / 32767 ≈ 30.5, then 20 * log10 ≈ 29.7,
                // truncated to 29, and 29 / 120 + 0.42 ≈ 0.66. Squaring in int cannot overflow for
                // 16-bit values.
                double audioValue = rfk * rfk / 32767.0;
                int dbValue = (int) (20 * Math.log10(audioValue));

                percent = 120;
                percent = (dbValue / percent) + 0.42f;

            }

            // Clamps the level to the range 0 to 1, which cropBitmap uses as the share of the bar
            // to keep.
            if (percent > 1) {
                percent = 1;
            }
            if (percent <= 0) {
                percent = 0;
            }
            // Bars 0 to 6 are forced flat and bars 7 to 30 take the level. Indices above 30 are
            // never written here, so they keep their earlier value, zero from allocation.
            if (i == 0) {
                barHeights[0] = 0;

            } else if (i == 1) {
                barHeights[1] = 0;
            } else if (i == 2) {
                barHeights[2] = 0;
            } else if (i == 3) {
                barHeights[3] = 0;
            } else if (i == 4) {
                barHeights[4] = 0;
            } else if (i == 5) {
                barHeights[5] = 0;
            } else if (i == 6) {
                barHeights[6] = 0;
            } else if (i == 7) {
                barHeights[7] = percent;
            } else if (i == 8) {
                barHeights[8] = percent;
            } else if (i == 9) {
                barHeights[9] = percent;
            } else if (i == 10) {
                barHeights[10] = percent;
            } else if (i == 11) {
                barHeights[11] = percent;
            } else if (i == 12) {
                barHeights[12] = percent;
            } else if (i == 13) {
                barHeights[13] = percent;
            } else if (i == 14) {
                barHeights[14] = percent;
            } else if (i == 15) {
                barHeights[15] = percent;
            } else if (i == 16) {
                barHeights[16] = percent;
            } else if (i == 17) {
                barHeights[17] = percent;
            } else if (i == 18) {
                barHeights[18] = percent;
            } else if (i == 19) {
                barHeights[19] = percent;
            } else if (i == 20) {
                barHeights[20] = percent;
            } else if (i == 21) {
                barHeights[21] = percent;
            } else if (i == 22) {
                barHeights[22] = percent;
            } else if (i == 23) {
                barHeights[23] = percent;
            } else if (i == 24) {
                barHeights[24] = percent;
            } else if (i == 25) {
                barHeights[25] = percent;
            } else if (i == 26) {
                barHeights[26] = percent;
            } else if (i == 27) {
                barHeights[27] = percent;
            } else if (i == 28) {
                barHeights[28] = percent;
            } else if (i == 29) {
                barHeights[29] = percent;
            } else if (i == 30) {
                barHeights[30] = percent;
            }
            // Zeroes the last seven bars, from fitting count + 7 up to barCount - 1, matching the
            // seven flat bars at the start.
            for (int j = getBarCount(canvas) + 7; j < barCount; j++) {
                barHeights[j] = 0;
            }
        }


        drawBars(barCount, canvas, bounds, barHeights);
    }

    public final int getBarCount(Canvas canvas) {
        // Bar width must be non-zero. For example, width 1080, padding 40, bar width 20 and
        // spacing 8 give 50 here. The loop then stops at i = 39, since 20*39 + 8*38 = 1084 ≥ 1080,
        // and returns 38. The loop tests against the full canvas width, not the padded width.
        int numberOfBar = (canvas.getWidth() - horizontalPadding * 2) / inactiveBarDrawable.getIntrinsicWidth();
        for (int i = 1; i <= numberOfBar; i++) {
            if ((inactiveBarDrawable.getIntrinsicWidth() * i) + (barSpacing * (i - 1)) >= canvas.getWidth()) {
                return i - 1;
            }
        }
        return numberOfBar;
    }

    public final Bitmap cropBitmap(int heightCanvas, Bitmap originalBitmap, float scaleFactor) {
        // scaleFactor is the bar level; the top (1 - level) share of the bitmap is cut away,
        // leaving the lower part.
        float heightRatio = (float) heightCanvas / originalBitmap.getHeight();
        try {
            if (heightRatio <= 1) {
                // Tính kích thước phần ảnh được giữ lại
                int newHeight = originalBitmap.getHeight() - Math.round((1 - scaleFactor) * originalBitmap.getHeight());
                newHeight = Math.round(newHeight * heightRatio);
                return Bitmap.createBitmap(originalBitmap, 0, Math.round((1 - scaleFactor) * originalBitmap.getHeight()), originalBitmap.getWidth(), newHeight);
            } else {
                int newHeight = originalBitmap.getHeight() - Math.round((1 - scaleFactor) * originalBitmap.getHeight());
                return Bitmap.createBitmap(originalBitmap, 0,
                        Math.round((1 - scaleFactor) * originalBitmap.getHeight()),
                        originalBitmap.getWidth(), newHeight);
            }
        } catch (Exception ignore) {
            // A level of 0 gives a kept height of 0, which makes createBitmap throw
            // IllegalArgumentException, so silent bars fall back to the inactive bitmap.
            return inactiveBitmap;
        }

    }

    /**
     * The top edge rises by the cropped bitmap height above a base 20 pixels up from the bottom.
     * The bottom edge sits verticalOffset pixels up from the bottom, and the crop is stretched to
     * fit between the two.
     */
    public final void drawBars(int barCount, Canvas canvas, Rect bounds, float[] heights) {
        // With an even count the centre falls in a gap. For example, width 1000, bar 20, spacing 8
        // and count 4 give bars at 448–468, 476–496, 504–524 and 532–552, leaving half a spacing
        // on each side of the centre.
        if (barCount % 2 == 0) {
            int halfBars = barCount / 2;

            for (int i = 0; i < barCount; i++) {
                if (i < halfBars) {

                    Rect barRect = new Rect(

                            canvas.getWidth() / 2 - ((halfBars - i) * inactiveBarDrawable.getIntrinsicWidth() + (halfBars - (i + 1)) * barSpacing + (barSpacing / 2)),

                            bounds.height() - cropBitmap(canvas.getHeight(), activeBitmap, heights[i]).getHeight() - 20,

                            canvas.getWidth() / 2 - ((inactiveBarDrawable.getIntrinsicWidth() * (halfBars - (i + 1))) + ((halfBars - (i + 1)) * barSpacing) + (barSpacing / 2)),

                            bounds.height() - verticalOffset

                    );

                    canvas.drawBitmap(cropBitmap(canvas.getHeight(), activeBitmap, heights[i]), null, barRect, null);

                } else {
                    Rect barRect = new Rect(
                            canvas.getWidth() / 2 + ((i - halfBars) * (inactiveBarDrawable.getIntrinsicWidth()) + ((i - halfBars)) * barSpacing + (barSpacing / 2)),

                            bounds.height() - cropBitmap(canvas.getHeight(), activeBitmap, heights[i]).getHeight() - 20,

                            canvas.getWidth() / 2 + (barSpacing / 2) + (((i - (halfBars - 1)) * inactiveBarDrawable.getIntrinsicWidth()) + ((i - halfBars)) * barSpacing),

                            bounds.height() - verticalOffset

                    );
                    canvas.drawBitmap(cropBitmap(canvas.getHeight(), activeBitmap, heights[i]), null, barRect, null);
                }
            }
        } else {
            // With an odd count the middle bar, i == halfBars, is centred on the canvas. For
            // example, width 1000, bar 20, spacing 8 and count 3 give bars at 462–482, 490–510 and
            // 518–538.
            int halfBars = barCount / 2;
            for (int i = 0; i < barCount; i++) {
                if (i < halfBars) {

                    Rect barRect = new Rect(

                            canvas.getWidth() / 2 - (inactiveBarDrawable.getIntrinsicWidth() / 2 + inactiveBarDrawable.getIntrinsicWidth() * (halfBars - i) + barSpacing * (halfBars - i)),

                            bounds.height() - cropBitmap(canvas.getHeight(), activeBitmap, heights[i]).getHeight() - 20,

                            canvas.getWidth() / 2 - (((halfBars - (i + 1)) * inactiveBarDrawable.getIntrinsicWidth() + (inactiveBarDrawable.getIntrinsicWidth() / 2)) + (barSpacing * (halfBars - i))),

                            bounds.height() - verticalOffset

                    );

                    canvas.drawBitmap(cropBitmap(canvas.getHeight(), activeBitmap, heights[i]), null, barRect, null);

                } else if (i == halfBars) {
                    Rect barRect = new Rect(
                            (canvas.getWidth() / 2 - inactiveBarDrawable.getIntrinsicWidth() / 2),

                            bounds.height() - cropBitmap(canvas.getHeight(), activeBitmap, heights[i]).getHeight() - 20,

                            canvas.getWidth() / 2 + inactiveBarDrawable.getIntrinsicWidth() / 2,

                            bounds.height() - verticalOffset

                    );

                    canvas.drawBitmap(cropBitmap(canvas.getHeight(), activeBitmap, heights[i]), null, barRect, null);

                } else {

                    Rect barRect = new Rect(
                            canvas.getWidth() / 2 + ((inactiveBarDrawable.getIntrinsicWidth() / 2) + ((i - (halfBars + 1)) * inactiveBarDrawable.getIntrinsicWidth()) + (barSpacing * (i - halfBars))),

                            bounds.height() - cropBitmap(canvas.getHeight(), activeBitmap, heights[i]).getHeight() - 20,

                            canvas.getWidth() / 2 + ((inactiveBarDrawable.getIntrinsicWidth() / 2) + (inactiveBarDrawable.getIntrinsicWidth() * (i - halfBars))) + (barSpacing * (i - halfBars)),

                            bounds.height() - verticalOffset

                    );
                    canvas.drawBitmap(cropBitmap(canvas.getHeight(), activeBitmap, heights[i]), null, barRect, null);

                }
            }
        }
    }
}
