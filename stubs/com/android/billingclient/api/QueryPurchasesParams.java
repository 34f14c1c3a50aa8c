/*
 * Stand-in for Google Play Billing Library (com.android.billingclient:billing, PBL 5-7 API shape),
 * which no Maven registry serves here. Own code, only the members the SDK calls. See BillingClient
 * for how the stand-in "Play store" behaves.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            if (productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            return new QueryPurchasesParams(productType);
        }
    }
}
