// Stand-in for Google Play Billing's early SkuDetails. The stand-in BillingClient offers none.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mDescription;

    /**
     * Takes the values directly, unlike Play Billing, whose public constructor parses a JSON
     * string of SKU details.
     */
    SkuDetails(String sku, String price, String description) {
        mSku = sku;
        mPrice = price;
        mDescription = description;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getDescription() {
        return mDescription;
    }

    public static class SkuDetailsResult {
        private final int mResponseCode;
        private final List<SkuDetails> mSkuDetailsList;

        SkuDetailsResult(int responseCode, List<SkuDetails> skuDetailsList) {
            mResponseCode = responseCode;
            mSkuDetailsList = skuDetailsList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<SkuDetails> getSkuDetailsList() {
            return mSkuDetailsList;
        }
    }
}
