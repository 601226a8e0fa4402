// Stand-in for Google Play Billing's early BillingClient (com.android.billingclient.api). It
// answers "unpaid": the connection is set up, no purchase is owned, no product is offered, and
// a launched purchase flow ends with no purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    /** Always empty; package-private, so only a test in this package can put a purchase here. */
    static final List<Purchase> sOwnedPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(sOwnedPurchases));
    }

    public void querySkuDetailsAsync(String skuType, List<String> skuList,
            SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(
                new SkuDetails.SkuDetailsResult(BillingResponse.OK, new ArrayList<SkuDetails>()));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (mListener != null) {
            mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        }
        return BillingResponse.USER_CANCELED;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        for (Iterator<Purchase> it = sOwnedPurchases.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
            }
        }
        listener.onConsumeResponse(purchaseToken, BillingResponse.OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
