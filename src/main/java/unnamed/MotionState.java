/*
 * Holds one state of a view for an animated layout: a position key, bounds, path rotation and
 * custom attributes copied from a ConstraintSet constraint. Values travel through packed double
 * arrays, and a parallel int array (tCorresponding) gives each slot's property index in
 * PROPERTY_NAMES order. fillValues and fillCustomValue write that packed form, while getCenter,
 * getBounds, interpolateBounds and applyTo read interpolated values back, and applyTo lays out a
 * View from them. States sort by position.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Set;

public class MotionState implements Comparable {
    /**
     * The order here sets each property index: position 0, x 1, y 2, width 3, height 4, pathRotate
     * 5, the same codes the switch statements and fillValues use.
     */
    public static String[] PROPERTY_NAMES = {"position", "x", "y", "width", "height", "pathRotate"};
    public Easing easing;
    public float position;
    public int mode = 0;
    public float scale;
    public float x;
    public float y;
    public float width;
    public float height;
    public float pathRotate = Float.NaN;
    public float alphaValue = Float.NaN;
    public int curveFit = ConstraintConstants.UNSET;
    public LinkedHashMap customValues = new LinkedHashMap();
    public int interpolationType = 0;
    public double[] values = new double[18];
    public double[] deltas = new double[18];

    /**
     * Copies easing, path arc mode, path rotation, draw mode and progress from the constraint; a
     * custom attribute whose name is already present replaces the earlier one.
     */
    public void applyConstraintSet(ConstraintSet.Constraint constraint) {
        this.easing = Easing.getInterpolator(constraint.motion.mTransitionEasing);
        ConstraintSet.Motion motion = constraint.motion;
        this.curveFit = motion.mPathMotionArc;
        this.pathRotate = motion.mPathRotate;
        this.mode = motion.mDrawPath;
        this.alphaValue = constraint.propertySet.mProgress;
        for (String next : (Set<String>) constraint.mCustomConstraints.keySet()) {
            ConstraintAttribute attribute = (ConstraintAttribute) constraint.mCustomConstraints.get(next);
            // String attributes are skipped, so every entry later read by fillCustomValue and
            // getCustomSize is of another type.
            if (attribute.getType() != ConstraintAttribute.AttributeType.STRING_TYPE) {
                this.customValues.put(next, attribute);
            }
        }
    }

    public int comparePosition(MotionState motionSet2) {
        return Float.compare(this.position, motionSet2.position);
    }

    /**
     * Two numbers differ when they are more than 1e-6 apart; two NaNs count as equal, and NaN
     * against a number counts as different. For example, 1.0 and 1.00001 differ.
     */
    public final boolean differs(float f, float f2) {
        if (!Float.isNaN(f) && !Float.isNaN(f2)) {
            if (Math.abs(f - f2) <= 0.000001f) {
                return false;
            }
            return true;
        } else if (Float.isNaN(f) == Float.isNaN(f2)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int compareTo(Object motionSet2) {
        return comparePosition((MotionState) motionSet2);
    }

    /**
     * Each flag slot from 0 to 4 (position, x, y, width, height) is OR-ed with its comparison and
     * never cleared, so one array gathers changes across many pairs; z forces slots 1 and 2 to
     * true.
     */
    public void diffFlags(MotionState motionSet2, boolean[] zArr, String[] strArr, boolean z) {
        zArr[0] = zArr[0] | differs(this.position, motionSet2.position);
        zArr[1] = differs(this.x, motionSet2.x) | z | zArr[1];
        zArr[2] = z | (differs(this.y, motionSet2.y) | zArr[2]);
        zArr[3] = zArr[3] | differs(this.width, motionSet2.width);
        zArr[4] = zArr[4] | differs(this.height, motionSet2.height);
    }

    /**
     * Packs the properties named by tCorresponding, in that order, into the front of dArr and
     * skips indices of 6 or more. For example, {1, 4, 7} gives dArr[0] = x and dArr[1] = height,
     * and index 7 writes nothing.
     */
    public void fillValues(double[] dArr, int[] tCorresponding) {
        float[] fArr = new float[]{this.position, this.x, this.y, this.width, this.height, this.pathRotate};
        int nMatchingProperty = 0;
        for (int j = 0; j < tCorresponding.length; j++) {
            int i = tCorresponding[j];
            if (i < 6) {
                dArr[nMatchingProperty] = (double) fArr[i];
                nMatchingProperty++;
            }
        }
    }

    /**
     * Starts from this state's bounds, replaces x, y, width or height with any packed value mapped
     * to it, and writes the centre to fArr[i] and fArr[i + 1]. For example, x 10, width 20, y 0
     * and height 8 give 20 and 4.
     */
    public void getCenter(int[] tCorresponding, double[] dArr, float[] fArr, int i) {
        float x = this.x;
        float y = this.y;
        float width = this.width;
        float height = this.height;
        for (int i2 = 0; i2 < tCorresponding.length; i2++) {
            float value = (float) dArr[i2];
            int i4 = tCorresponding[i2];
            if (i4 == 1) {
                x = value;
            } else if (i4 == 2) {
                y = value;
            } else if (i4 == 3) {
                width = value;
            } else if (i4 == 4) {
                height = value;
            }
        }
        float f = 0.0f + 0.0f;
        fArr[i] = f + x + (width / 2.0f);
        fArr[i + 1] = f + y + (height / 2.0f);
    }

    /**
     * Writes the attribute's interpolated values into dArr from slot i onward and returns how many
     * it wrote, so the caller can advance its offset. str must be a key of customValues, or the
     * lookup gives null and the call throws.
     */
    public int fillCustomValue(String str, double[] dArr, int i) {
        ConstraintAttribute customAttribute = (ConstraintAttribute) this.customValues.get(str);
        if (customAttribute.numberOfInterpolatedValues() == 1) {
            dArr[i] = (double) customAttribute.getValueToInterpolate();
            return 1;
        }
        int numberOfInterpolatedValues = customAttribute.numberOfInterpolatedValues();
        float[] valueToInterpolate = new float[numberOfInterpolatedValues];
        customAttribute.getValuesToInterpolate(valueToInterpolate);
        for (int i2 = 0; i2 < numberOfInterpolatedValues; i2++) {
            dArr[i] = (double) valueToInterpolate[i2];
            i++;
        }
        return numberOfInterpolatedValues;
    }

    public int getCustomSize(String str) {
        return ((ConstraintAttribute) this.customValues.get(str)).numberOfInterpolatedValues();
    }

    /**
     * Overlays the packed values as getCenter does, then writes the four corners as eight floats
     * from fArr[i]: top-left, top-right, bottom-right, bottom-left. For example, x 0, y 0, width 4
     * and height 2 give 0,0 4,0 4,2 0,2.
     */
    public void getBounds(int[] tCorresponding, double[] dArr, float[] fArr, int i) {
        float x = this.x;
        float y = this.y;
        float width = this.width;
        float height = this.height;
        for (int i2 = 0; i2 < tCorresponding.length; i2++) {
            float value = (float) dArr[i2];
            int i4 = tCorresponding[i2];
            if (i4 == 1) {
                x = value;
            } else if (i4 == 2) {
                y = value;
            } else if (i4 == 3) {
                width = value;
            } else if (i4 == 4) {
                height = value;
            }
        }
        float f2 = width + x;
        float f3 = height + y;
        // no rotation is applied here, so these checks have no effect
        Float.isNaN(Float.NaN);
        Float.isNaN(Float.NaN);
        float f4 = f2 + 0.0f;
        float f5 = f3 + 0.0f;
        float f6 = x + 0.0f;
        float f7 = y + 0.0f;
        fArr[i] = f6 + 0.0f;
        fArr[i + 1] = f7 + 0.0f;
        fArr[i + 2] = f4 + 0.0f;
        fArr[i + 3] = f7 + 0.0f;
        fArr[i + 4] = f4 + 0.0f;
        fArr[i + 5] = f5 + 0.0f;
        fArr[i + 6] = f6 + 0.0f;
        fArr[i + 7] = f5 + 0.0f;
    }

    public boolean hasCustomValue(String str) {
        return this.customValues.containsKey(str);
    }

    public void setBounds(float f, float f2, float f3, float f4) {
        this.x = f;
        this.y = f2;
        this.width = f3;
        this.height = f4;
    }

    /**
     * Each of x, y, width and height is read from the packed values, or is 0 when absent. array[0]
     * gets x + width * positionOffsetCurved and array[1] gets y + height * deltaOffsetCurved; for
     * example, x 10, width 20 and an offset of 0.5 give 20.
     */
    public void interpolateBounds(float positionOffsetCurved, float deltaOffsetCurved, float[] array, int[] tCorresponding, double[] dArr, double[] dArr2) {
        float x = 0;
        float y = 0;
        float width = 0;
        float height = 0;
        for (int i = 0; i < tCorresponding.length; i++) {
            float d1 = (float) dArr[i];
            float d2 = (float) dArr2[i];
            switch (tCorresponding[i]) {
                case 1:
                    x = d1;
                    break;
                case 2:
                    y = d1;
                    break;
                case 3:
                    width = d1;
                    break;
                case 4:
                    height = d1;
                    break;
                default:
                    break;
            }
        }
        float px = x - ((0 * width) / 2.0f);
        float py = y - ((0 * height) / 2.0f);
        float f7 = width * 1.0f + px;
        float f8 = height * 1.0f + py;
        array[0] = (px * (1.0f - positionOffsetCurved)) + (f7 * positionOffsetCurved) + 0.0f;
        array[1] = (py * (1.0f - deltaOffsetCurved)) + (f8 * deltaOffsetCurved) + 0.0f;
    }

    /**
     * Places the view from packed interpolated values. values and deltas are spread by property
     * index, missing properties keep this state's bounds, and the result sets the view's rotation,
     * measured size and layout.
     */
    public void applyTo(View view, int[] tCorresponding, double[] dArr, double[] dArr2, double[] dArr3) {
        float x = this.x;
        float y = this.y;
        float width = this.width;
        float height = this.height;
        // Only the last entry of tCorresponding is checked, so the indices must be ascending for
        // the regrown arrays to hold every index. An empty array leaves both arrays unchanged.
        if (!(tCorresponding.length == 0 || this.values.length > tCorresponding[tCorresponding.length - 1])) {
            int i = 1 + tCorresponding[tCorresponding.length - 1];
            this.values = new double[i];
            this.deltas = new double[i];
        }
        Arrays.fill(this.values, Double.NaN);
        for (int i2 = 0; i2 < tCorresponding.length; i2++) {
            this.values[tCorresponding[i2]] = dArr[i2];
            this.deltas[tCorresponding[i2]] = dArr2[i2];
        }
        float dx = 0.0f;
        float dy = 0.0f;
        float dwidth = 0.0f;
        float dheight = 0.0f;
        float pathRotate = Float.NaN;
        for (int i3 = 0; i3 < this.values.length; i3++) {
            // A property is used when it has a value or when dArr3 holds a nonzero offset for it.
            // The offset is added to the value, or stands alone when the value is NaN. dArr3 is
            // indexed by property index, and index 0 has no case.
            if (!Double.isNaN(this.values[i3]) || !(dArr3 == null || dArr3[i3] == 0.0d)) {
                double offset = dArr3 != null ? dArr3[i3] : 0.0d;
                if (!Double.isNaN(this.values[i3])) {
                    offset = this.values[i3] + offset;
                }
                float dValue = (float) offset;
                switch (i3) {
                    case 1:
                        x = dValue;
                        dx = (float) this.deltas[i3];
                        break;
                    case 2:
                        y = dValue;
                        dy = (float) this.deltas[i3];
                        break;
                    case 3:
                        width = dValue;
                        dwidth = (float) this.deltas[i3];
                        break;
                    case 4:
                        height = dValue;
                        dheight = (float) this.deltas[i3];
                        break;
                    case 5:
                        pathRotate = dValue;
                        break;
                }
            }
        }

        // With no rotation value, the view's rotation is left as it is. Otherwise it becomes
        // pathRotate plus the direction of the centre's motion in degrees; for example, dx 1, dy 1
        // and zero size deltas add 45.
        if (Float.isNaN(pathRotate)) {
            if (!Float.isNaN(Float.NaN)) {
                view.setRotation(Float.NaN);
            }
        } else {
            view.setRotation((float) ((Float.isNaN(Float.NaN) ? 0.0f : Float.NaN)
                    + (pathRotate + Math.toDegrees(Math.atan2(dy + (dheight / 2.0f), dx + (dwidth / 2.0f))))));
        }

        // Each edge is rounded separately, so the laid-out size can be off by one from width. For
        // example, x 10.3 and width 20.4 give left 10 and right 31, which is 21 pixels.
        int left = (int) (x + 0.5f);
        int top = (int) (y + 0.5f);
        int right = (int) (x + 0.5f + width);
        int bottom = (int) (y + 0.5f + height);
        int i4 = right - left;
        int i5 = bottom - top;
        if (i4 != view.getMeasuredWidth() || i5 != view.getMeasuredHeight()) {
            view.measure(View.MeasureSpec.makeMeasureSpec(i4, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(i5, View.MeasureSpec.EXACTLY));
        }
        view.layout(left, top, right, bottom);
    }
}
