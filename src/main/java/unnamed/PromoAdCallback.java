package unnamed;

/**
 * Told once how a PromoAds offer ended.
 */
public interface PromoAdCallback {
    void onPromoResult(PromoAdResult result);
}
