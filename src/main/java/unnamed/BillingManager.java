package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The remove-ads purchase over Play Billing. On creation it connects, reads the purchases the user
 * owns (to Listener.onPurchasesUpdated) and the details of the remove-ads product; it is ready once
 * both are in. The outcome of a purchase flow goes to Listener.onQueryResult with its response code.
 */
public class BillingManager implements PurchasesUpdatedListener {
    public static final String ITEM_REMOVE_ADS = "item_remove_ads";

    public interface Listener {
        /** The purchases the user owns (Purchase objects), or null when they could not be read. */
        void onPurchasesUpdated(List purchases);

        /** The purchases a flow ended with, and its billing response code (0 paid, 1 cancelled). */
        void onQueryResult(List purchases, int responseCode);
    }

    private final Activity activity;
    private final Listener listener;
    private BillingClient billingClient;
    private final List<Purchase> ownedPurchases = new ArrayList<>();
    private final List<ProductDetails> productDetails = new ArrayList<>();
    private boolean ready;

    public BillingManager(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                } else {
                    BillingManager.this.listener.onPurchasesUpdated(null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ready = false;
            }
        });
    }

    private void queryPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    if (billingClient == null) return;
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        listener.onPurchasesUpdated(null);
                        return;
                    }
                    ownedPurchases.clear();
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            ownedPurchases.add(purchase);
                        }
                    }
                    listener.onPurchasesUpdated(new ArrayList<>(ownedPurchases));
                    queryProductDetails();
                });
    }

    private void queryProductDetails() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(ITEM_REMOVE_ADS)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                (billingResult, detailsList) -> {
                    if (billingClient == null) return;
                    productDetails.clear();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        productDetails.addAll(detailsList);
                    }
                    ready = true;
                });
    }

    public boolean isReady() {
        return ready && billingClient != null && billingClient.isReady();
    }

    /**
     * A product the user already owns is handed to Listener.onQueryResult as paid. Otherwise its
     * purchase flow starts, and its outcome arrives there later. False when neither can be done: not
     * ready, the product unknown to the store, or the flow refused.
     */
    public boolean hasPurchased(String productId) {
        if (!isReady()) return false;
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getProducts().contains(productId)) owned.add(purchase);
        }
        if (!owned.isEmpty()) {
            listener.onQueryResult(owned, BillingClient.BillingResponseCode.OK);
            return true;
        }
        for (ProductDetails details : productDetails) {
            if (details.getProductId().equals(productId)) {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                        .build();
                return billingClient.launchBillingFlow(activity, params).getResponseCode()
                        == BillingClient.BillingResponseCode.OK;
            }
        }
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingClient == null) return;
        List<Purchase> paid = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) paid.add(purchase);
            }
        }
        ownedPurchases.addAll(paid);
        listener.onQueryResult(paid, billingResult.getResponseCode());
    }

    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        ready = false;
    }

    /** A dialog with a title, a message and one button that closes it; nothing shows on a finishing activity. */
    public static void showDialog(Activity activity, int titleId, int messageId, int buttonId) {
        if (activity == null || AudioUtils.isActivityDestroyed(activity)) return;
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(buttonId, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
