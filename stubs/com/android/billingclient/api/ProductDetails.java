// Stand-in for Google Play Billing (com.android.billingclient:billing), which needs the Play Store and
// is not served here; see BillingClient in stubs/ for what it answers.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }
}
