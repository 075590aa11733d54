/*
 * Applies three string attributes to a view and a shared BlurController: transparentBackground and
 * blur, and a numeric blurRadius. The controller is updated before the view.
 */
package unnamed;

import java.util.Map;

public final class BlurAttributeApplier implements AttributeApplier {
    public final BlurController blurHandler;

    public BlurAttributeApplier(BlurController blurHandler) {
        this.blurHandler = blurHandler;
    }

    @Override
    public final void apply(Object view, Map attrs) {
        lC0 blurrableView = (lC0) view;
        // A flag is on only for the exact string "1"; a missing key or any other value means off.
        boolean transparentBackground = "1".equals(attrs.get("transparentBackground"));
        boolean blur = "1".equals(attrs.get("blur"));
        float radius = 0.0f;
        // The radius stays 0.0 when the key is absent or does not parse; a parse failure is
        // logged, not rethrown.
        try {
            if (attrs.get("blurRadius") != null) {
                radius = Float.parseFloat((String) attrs.get("blurRadius"));
            }
        } catch (NumberFormatException e) {
            Logger.warn("Fail to parse float", e);
        }

        blurHandler.setTransparentBackground(transparentBackground);
        blurHandler.setBlur(blur, radius);
        blurrableView.e0(transparentBackground);

    }
}
