/*
 * Holds one treatment and one size for each of the four corners, plus one edge treatment for each
 * side. All static builder overloads funnel into one that layers the shape-appearance style and an
 * optional overlay onto a themed context. That overload reads a general corner family and size
 * with per-corner overrides and fills a Builder from them. The derivation methods copy the model
 * into a Builder with toBuilder, change the sizes and build a fresh model, so the original keeps
 * its fields. isRoundRect tests whether the shape resolves to a plain rounded rectangle at given
 * bounds.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * Collects data on corner styles and sizes as well as edge treatments.
 * <p>
 * To build a ShapeAppearanceModel, see {@link Builder}.
 */
public class ShapeAppearanceModel {
  /**
   * Shared RelativeCornerSize of 0.5f, offered as a ready-made constant.
   */
  public static final CornerSize PILL = new RelativeCornerSize(0.5f);
  /**
   * Treatment per corner; the Builder's single-treatment setters may also overwrite the matching
   * size when the treatment carries one.
   */
  public CornerTreatment topLeftCorner;
  public CornerTreatment topRightCorner;
  public CornerTreatment bottomRightCorner;
  public CornerTreatment bottomLeftCorner;
  /**
   * Size per corner, each a CornerSize that isRoundRect resolves against bounds with
   * getCornerSize; all start as an absolute 0.
   */
  public CornerSize topLeftCornerSize;
  public CornerSize topRightCornerSize;
  public CornerSize bottomRightCornerSize;
  public CornerSize bottomLeftCornerSize;
  /**
   * Edge treatment per side; isRoundRect counts an edge as plain only when its runtime class is
   * exactly EdgeTreatment, so subclasses never qualify.
   */
  public EdgeTreatment topEdge;
  public EdgeTreatment rightEdge;
  public EdgeTreatment bottomEdge;
  public EdgeTreatment leftEdge;

  /**
   * Same defaults as a fresh Builder: the ShapeUtils default treatment on every corner and side,
   * and an absolute size of 0 on every corner.
   */
  public ShapeAppearanceModel() {
    topLeftCorner = ShapeUtils.createDefaultCornerTreatment();
    topRightCorner = ShapeUtils.createDefaultCornerTreatment();
    bottomRightCorner = ShapeUtils.createDefaultCornerTreatment();
    bottomLeftCorner = ShapeUtils.createDefaultCornerTreatment();
    topLeftCornerSize = new AbsoluteCornerSize(0.0f);
    topRightCornerSize = new AbsoluteCornerSize(0.0f);
    bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
    bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
    topEdge = ShapeUtils.createDefaultEdgeTreatment();
    rightEdge = ShapeUtils.createDefaultEdgeTreatment();
    bottomEdge = ShapeUtils.createDefaultEdgeTreatment();
    leftEdge = ShapeUtils.createDefaultEdgeTreatment();
  }

  /**
   * Copies the builder's twelve references, so later builder changes do not reach this model,
   * though the treatment and size objects themselves are shared.
   */
  public ShapeAppearanceModel(Builder builder) {
    topLeftCorner = builder.topLeftCorner;
    topRightCorner = builder.topRightCorner;
    bottomRightCorner = builder.bottomRightCorner;
    bottomLeftCorner = builder.bottomLeftCorner;

    topLeftCornerSize = builder.topLeftCornerSize;
    topRightCornerSize = builder.topRightCornerSize;
    bottomRightCornerSize = builder.bottomRightCornerSize;
    bottomLeftCornerSize = builder.bottomLeftCornerSize;

    topEdge = builder.topEdge;
    rightEdge = builder.rightEdge;
    bottomEdge = builder.bottomEdge;
    leftEdge = builder.leftEdge;
  }

  /**
   * Builder that starts from the defaults, with no theme lookup.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Resolves the styles with a default corner size of 0.
   */
  public static Builder builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    return builder(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  /**
   * Wraps the int default in an AbsoluteCornerSize before delegating.
   */
  public static Builder builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultCornerSize) {
    return builder(context,
        attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * Reads only the shapeAppearance and shapeAppearanceOverlay resource ids from the attributes and
   * styles, using 0 when absent. It recycles the array at once and resolves those two styles in
   * the context-and-ids overload.
   */
  public static Builder builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, CornerSize defaultCornerSize) {
    TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.MaterialShape, defStyleAttr, defStyleRes);
    int shapeAppearanceResId = attributes.getResourceId(StyleableAttrs.MaterialShape_shapeAppearance, 0);
    int shapeAppearanceOverlayResId = attributes.getResourceId(StyleableAttrs.MaterialShape_shapeAppearanceOverlay, 0);
    attributes.recycle();
    return builder(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
  }

  /**
   * Resolves the styles with a default radius of 0.
   */
  public static Builder builder(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId) {
    return builder(context, shapeAppearanceResId, shapeAppearanceOverlayResId, 0);
  }

  /**
   * Wraps the int radius in an AbsoluteCornerSize before delegating.
   */
  public static Builder builder(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, int defaultRadius) {
    return builder(context,
        shapeAppearanceResId, shapeAppearanceOverlayResId, new AbsoluteCornerSize(defaultRadius));
  }

  public static Builder builder(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, CornerSize defaultCornerSize) {
    // Wraps the context in the shape-appearance theme. When the overlay id is non-zero it wraps it
    // again, so the overlay's values are applied on top before the ShapeAppearance attributes are
    // read.
    Context themedContext = new ContextThemeWrapper(context, shapeAppearanceResId);
    if (shapeAppearanceOverlayResId != 0) {
      themedContext = new ContextThemeWrapper(themedContext, shapeAppearanceOverlayResId);
    }
    TypedArray attributes = themedContext.obtainStyledAttributes(StyleableAttrs.ShapeAppearance);
    try {
      // Each per-corner family falls back to the general cornerFamily, which falls back to 0. For
      // example, cornerFamily 1 with only cornerFamilyTopLeft set to 0 gives top-left 0 and the
      // other three corners 1.
      final int cornerFamily = attributes.getInt(StyleableAttrs.ShapeAppearance_cornerFamily, 0);
      final int cornerFamilyTopLeft = attributes.getInt(StyleableAttrs.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
      final int cornerFamilyTopRight = attributes.getInt(StyleableAttrs.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
      final int cornerFamilyBottomRight = attributes.getInt(StyleableAttrs.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
      final int cornerFamilyBottomLeft = attributes.getInt(StyleableAttrs.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
      // Sizes cascade the same way: the per-corner size if set, else the general cornerSize, else
      // the caller's default.
      final CornerSize cornerSize = readCornerSize(attributes, StyleableAttrs.ShapeAppearance_cornerSize, defaultCornerSize);
      final CornerSize cornerSizeTopLeft = readCornerSize(attributes, StyleableAttrs.ShapeAppearance_cornerSizeTopLeft, cornerSize);
      final CornerSize cornerSizeTopRight = readCornerSize(attributes, StyleableAttrs.ShapeAppearance_cornerSizeTopRight, cornerSize);
      final CornerSize cornerSizeBottomRight = readCornerSize(attributes, StyleableAttrs.ShapeAppearance_cornerSizeBottomRight, cornerSize);
      final CornerSize cornerSizeBottomLeft = readCornerSize(attributes, StyleableAttrs.ShapeAppearance_cornerSizeBottomLeft, cornerSize);
      // Each two-argument setter first installs the family's treatment, which may set a size of
      // its own, then overwrites it with the size read here, so the themed size always wins.
      return new Builder()
          .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
          .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
          .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
          .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
    } finally {
      // Recycled in finally so the array is released even if reading or building throws.
      attributes.recycle();
    }
  }

  /**
   * Returns an AbsoluteCornerSize for a dimension value, converted to a whole pixel count with the
   * display metrics. A fraction value gives a RelativeCornerSize; an unset attribute or any other
   * type gives the default. For example, a fraction of 50% gives RelativeCornerSize(0.5f).
   */
  public static CornerSize readCornerSize(TypedArray attributes, int index, CornerSize defaultValue) {
    TypedValue value = attributes.peekValue(index);
    if (value == null) {
      return defaultValue;
    }
    if (value.type == TypedValue.TYPE_DIMENSION) {
      return new AbsoluteCornerSize(
          TypedValue.complexToDimensionPixelSize(value.data, attributes.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    }
    return defaultValue;
  }

  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  public CornerSize getBottomLeftCornerSize() {
    return bottomLeftCornerSize;
  }

  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  public CornerSize getBottomRightCornerSize() {
    return bottomRightCornerSize;
  }

  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  public CornerSize getTopLeftCornerSize() {
    return topLeftCornerSize;
  }

  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  public CornerSize getTopRightCornerSize() {
    return topRightCornerSize;
  }

  /**
   * True only when all three tests pass. All four edges must be exactly EdgeTreatment, and all
   * four corners must be RoundedCornerTreatment instances, subclasses included. All four sizes
   * must also resolve to the same float at these bounds. Sizes compare with ==, so an absolute and
   * a relative size that resolve to the same value count as equal, while tiny float differences do
   * not.
   */
  public boolean isRoundRect(RectF bounds) {
    boolean isEdgeLinear =
        leftEdge.getClass().equals(EdgeTreatment.class)
            && rightEdge.getClass().equals(EdgeTreatment.class)
            && topEdge.getClass().equals(EdgeTreatment.class)
            && bottomEdge.getClass().equals(EdgeTreatment.class);

    float topLeftSize = topLeftCornerSize.getCornerSize(bounds);
    boolean cornerSizesAreEqual =
        topRightCornerSize.getCornerSize(bounds) == topLeftSize
            && bottomLeftCornerSize.getCornerSize(bounds) == topLeftSize
            && bottomRightCornerSize.getCornerSize(bounds) == topLeftSize;
    boolean isCornerTreatmentLinear =
        (topRightCorner instanceof RoundedCornerTreatment)
            && (topLeftCorner instanceof RoundedCornerTreatment)
            && (bottomRightCorner instanceof RoundedCornerTreatment)
            && (bottomLeftCorner instanceof RoundedCornerTreatment);

    return isEdgeLinear && cornerSizesAreEqual && isCornerTreatmentLinear;
  }

  /**
   * New builder holding this model's twelve references.
   */
  public Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * New model with all four sizes set to one absolute value; treatments and edges carry over
   * unchanged.
   */
  public ShapeAppearanceModel withCornerSize(float cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * New model whose four size slots all share the given CornerSize object.
   */
  public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Applies the transform once to each current corner size, stores each result as returned and
   * builds a new model; treatments and edges are kept.
   */
  public ShapeAppearanceModel transformCorners(final CornerSizeTransform transformer) {
    return toBuilder()
        .setTopLeftCornerSize(transformer.apply(getTopLeftCornerSize()))
        .setTopRightCornerSize(transformer.apply(getTopRightCornerSize()))
        .setBottomLeftCornerSize(transformer.apply(getBottomLeftCornerSize()))
        .setBottomRightCornerSize(transformer.apply(getBottomRightCornerSize()))
        .build();
  }

  /**
   * Maps one corner size to another, as transformCorners applies it to each corner.
   */
  public interface CornerSizeTransform {
    CornerSize apply(CornerSize cornerSize);
  }

  /**
   * Builder object for {@link ShapeAppearanceModel}. See set methods for settable properties and
   * their default values. These go into the model upon calls to {@link #build()}.
   *
   * <p>{@code ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder()}
   */
  public static final class Builder {
    /**
     * The same twelve slots as the model, freely changed until build copies them.
     */
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomRightCorner;
    public CornerTreatment bottomLeftCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public EdgeTreatment topEdge;
    public EdgeTreatment rightEdge;
    public EdgeTreatment bottomEdge;
    public EdgeTreatment leftEdge;

    /**
     * Starts from the same defaults as the model's no-argument constructor.
     */
    public Builder() {
      topLeftCorner = ShapeUtils.createDefaultCornerTreatment();
      topRightCorner = ShapeUtils.createDefaultCornerTreatment();
      bottomRightCorner = ShapeUtils.createDefaultCornerTreatment();
      bottomLeftCorner = ShapeUtils.createDefaultCornerTreatment();
      topLeftCornerSize = new AbsoluteCornerSize(0.0f);
      topRightCornerSize = new AbsoluteCornerSize(0.0f);
      bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
      bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
      topEdge = ShapeUtils.createDefaultEdgeTreatment();
      rightEdge = ShapeUtils.createDefaultEdgeTreatment();
      bottomEdge = ShapeUtils.createDefaultEdgeTreatment();
      leftEdge = ShapeUtils.createDefaultEdgeTreatment();
    }

    /**
     * Copies the model's references, so a derived model starts identical to its source.
     */
    public Builder(ShapeAppearanceModel model) {
      topLeftCorner = model.topLeftCorner;
      topRightCorner = model.topRightCorner;
      bottomRightCorner = model.bottomRightCorner;
      bottomLeftCorner = model.bottomLeftCorner;

      topLeftCornerSize = model.topLeftCornerSize;
      topRightCornerSize = model.topRightCornerSize;
      bottomRightCornerSize = model.bottomRightCornerSize;
      bottomLeftCornerSize = model.bottomLeftCornerSize;

      topEdge = model.topEdge;
      rightEdge = model.rightEdge;
      bottomEdge = model.bottomEdge;
      leftEdge = model.leftEdge;
    }

    // Returns the size carried by known corner treatments, or -1 if there is none.
    public static float cornerTreatmentSize(CornerTreatment cornerTreatment) {
      // Only these two classes are checked; any other treatment, null included, falls through to
      // -1.
      if (cornerTreatment instanceof RoundedCornerTreatment) {
        return ((RoundedCornerTreatment) cornerTreatment).size;
      } else if (cornerTreatment instanceof CutCornerTreatment) {
        return ((CutCornerTreatment) cornerTreatment).size;
      }
      return -1;
    }

    /**
     * Each call yields a new model from the current slots, so the builder can be changed and built
     * again afterwards.
     */
    public ShapeAppearanceModel build() {
      return new ShapeAppearanceModel(this);
    }

    /**
     * Puts the same CornerSize object in all four size slots and leaves the treatments alone.
     */
    public Builder setAllCornerSizes(CornerSize cornerSize) {
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * Wraps the float in a separate AbsoluteCornerSize for each corner.
     */
    public Builder setAllCornerSizes(float cornerSize) {
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * Goes through each single-corner setter, so a RoundedCornerTreatment or CutCornerTreatment
     * also resets all four sizes to its own size.
     */
    public Builder setAllCorners(CornerTreatment cornerTreatment) {
      return setTopLeftCorner(cornerTreatment)
          .setTopRightCorner(cornerTreatment)
          .setBottomRightCorner(cornerTreatment)
          .setBottomLeftCorner(cornerTreatment);
    }

    /**
     * One treatment object is shared by all four corners, then every size is set to the given
     * absolute value, replacing any size the treatment carried.
     */
    public Builder setAllCorners(
        int cornerFamily, float cornerSize) {
      return setAllCorners(ShapeUtils.createCornerTreatment(cornerFamily))
          .setAllCornerSizes(cornerSize);
    }

    public Builder setBottomEdge(EdgeTreatment bottomEdge) {
      this.bottomEdge = bottomEdge;
      return this;
    }

    /**
     * Stores the treatment and, when cornerTreatmentSize returns anything but -1, replaces the
     * bottom-left size with an absolute size of that value. For example, a RoundedCornerTreatment
     * of size 8 sets the size to AbsoluteCornerSize(8).
     */
    public Builder setBottomLeftCorner(CornerTreatment cornerTreatment) {
      bottomLeftCorner = cornerTreatment;
      float radius = cornerTreatmentSize(cornerTreatment);
      if (radius != -1) {
        setBottomLeftCornerSize(radius);
      }
      return this;
    }

    /**
     * Treatment first and size second, so the given size replaces any size taken from the
     * treatment.
     */
    public Builder setBottomLeftCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setBottomLeftCorner(ShapeUtils.createCornerTreatment(cornerFamily))
          .setBottomLeftCornerSize(cornerSize);
    }

    public Builder setBottomLeftCornerSize(CornerSize bottomLeftCornerSize) {
      this.bottomLeftCornerSize = bottomLeftCornerSize;
      return this;
    }

    public Builder setBottomLeftCornerSize(float radius) {
      bottomLeftCornerSize = new AbsoluteCornerSize(radius);
      return this;
    }

    /**
     * Follows the same rule as setBottomLeftCorner, for the bottom-right slot.
     */
    public Builder setBottomRightCorner(CornerTreatment cornerTreatment) {
      bottomRightCorner = cornerTreatment;
      float radius = cornerTreatmentSize(cornerTreatment);
      if (radius != -1) {
        setBottomRightCornerSize(radius);
      }
      return this;
    }

    /**
     * Sets the treatment before the size, so the given size wins.
     */
    public Builder setBottomRightCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setBottomRightCorner(ShapeUtils.createCornerTreatment(cornerFamily))
          .setBottomRightCornerSize(cornerSize);
    }

    public Builder setBottomRightCornerSize(CornerSize bottomRightCornerSize) {
      this.bottomRightCornerSize = bottomRightCornerSize;
      return this;
    }

    public Builder setBottomRightCornerSize(float radius) {
      bottomRightCornerSize = new AbsoluteCornerSize(radius);
      return this;
    }

    public Builder setTopEdge(EdgeTreatment topEdge) {
      this.topEdge = topEdge;
      return this;
    }

    /**
     * Follows the same rule as setBottomLeftCorner, for the top-left slot.
     */
    public Builder setTopLeftCorner(CornerTreatment cornerTreatment) {
      topLeftCorner = cornerTreatment;
      float radius = cornerTreatmentSize(cornerTreatment);
      if (radius != -1) {
        setTopLeftCornerSize(radius);
      }
      return this;
    }

    /**
     * Sets the treatment before the size, so the given size wins.
     */
    public Builder setTopLeftCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setTopLeftCorner(ShapeUtils.createCornerTreatment(cornerFamily))
          .setTopLeftCornerSize(cornerSize);
    }

    public Builder setTopLeftCornerSize(CornerSize topLeftCornerSize) {
      this.topLeftCornerSize = topLeftCornerSize;
      return this;
    }

    public Builder setTopLeftCornerSize(float radius) {
      topLeftCornerSize = new AbsoluteCornerSize(radius);
      return this;
    }

    /**
     * Follows the same rule as setBottomLeftCorner, for the top-right slot.
     */
    public Builder setTopRightCorner(CornerTreatment cornerTreatment) {
      topRightCorner = cornerTreatment;
      float radius = cornerTreatmentSize(cornerTreatment);
      if (radius != -1) {
        setTopRightCornerSize(radius);
      }
      return this;
    }

    /**
     * Sets the treatment before the size, so the given size wins.
     */
    public Builder setTopRightCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setTopRightCorner(ShapeUtils.createCornerTreatment(cornerFamily))
          .setTopRightCornerSize(cornerSize);
    }

    public Builder setTopRightCornerSize(CornerSize topRightCornerSize) {
      this.topRightCornerSize = topRightCornerSize;
      return this;
    }

    public Builder setTopRightCornerSize(float radius) {
      topRightCornerSize = new AbsoluteCornerSize(radius);
      return this;
    }
  }
}
