// Stand-in for Google Play Billing's early BillingFlowParams.
package com.android.billingclient.api;

public class BillingFlowParams {

    public static class Builder {
        /**
         * Drops the SKU; the library's builder keeps it.
         */
        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
