/*
 * Stand-in for Google Play Billing Library (com.android.billingclient:billing, PBL 5-7 API shape),
 * which no Maven registry serves here. Own code, only the members the SDK calls. See BillingClient
 * for how the stand-in "Play store" behaves.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String productId;
    private final String obfuscatedAccountId;
    private final long purchaseTime;

    Purchase(String orderId, String purchaseToken, String productId, String obfuscatedAccountId, long purchaseTime) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        // Always exactly one product here, where a real Purchase can list several.
        return Collections.singletonList(productId);
    }

    /** Deprecated in PBL 5 in favour of getProducts(); same list. */
    public ArrayList<String> getSkus() {
        return new ArrayList<>(getProducts());
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    /** The purchase record as Play signs it (JSON). */
    public String getOriginalJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("productId", productId);
            json.put("purchaseTime", purchaseTime);
            // Always 0 (purchased) in this stub, where real Play records can also report pending
            // purchases.
            json.put("purchaseState", 0);
            json.put("purchaseToken", purchaseToken);
            if (obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
