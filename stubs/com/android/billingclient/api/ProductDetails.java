/* Stand-in for Google Play Billing (not served by any registry reachable here): no store is reached and nothing is paid for. */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
