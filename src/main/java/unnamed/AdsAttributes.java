/*
 * Holds an attribute array and three index constants into it; for example,
 * AdsAttrs[AdsAttrs_adUnitId] is its third entry.
 */
package unnamed;

public abstract class AdsAttributes {
    public static final int AdsAttrs_adSize;
    public static final int AdsAttrs_adSizes;
    public static final int AdsAttrs_adUnitId;
    public static final int[] AdsAttrs;

    static {
        AdsAttrs_adSize = 0;
        AdsAttrs_adSizes = 1;
        AdsAttrs_adUnitId = 2;
        AdsAttrs = new int[]{2130903077, 2130903078, 2130903079};
    }
}
