/*
 * Runs Google Play billing for the SDK as one shared instance behind the PAY and CORE components.
 * pay records the order and its callback, asks Play for the product, then opens the purchase sheet
 * through BillingManager, which answers through the BillingCallback methods here. Each purchase
 * arriving in onPurchased is reported to the server once per token and consumed only when the
 * server accepts it. The consume then closes the running order with 5001. The order, product and
 * payCallback fields are set together in pay and cleared together in finish or dispose, and every
 * answer checks them so that a late answer for another order is ignored.
 */
package com.talriria.sdk.oversea.google.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.OrderData;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.google.billing.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Google Play pay: one order at a time. The product is looked up in Play, the purchase sheet is
 * opened with the SDK order id as the obfuscated account id, and a paid purchase is reported to
 * the server (API_GOOGLE_PAY) before it is consumed. A purchase the server has not accepted stays
 * owned, and is reported again on the next onResume/queryRole, under the order id it carries.
 * Game codes: 5001 paid, 5002 failed, 5003 cancelled, 5004 another pay is running, 5005 a purchase
 * was consumed; getArea gives 5010 with the Play country, or 5011.
 */
public final class GooglePayManager implements BillingManager.BillingCallback {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static GooglePayManager instance;

    private BillingManager billingManager;
    /**
     * Game callback from init; onConsumed falls back to the core's callback when this is null.
     */
    private TSdkCallback callback;
    /**
     * Last role from queryRole; its role id goes with every server report after that.
     */
    private RoleData roleData;

    /** The order being paid; null when no pay is running. */
    private OrderData order;
    /**
     * Product found for the running order; onConsumed reads its one-time price for pay tracking.
     */
    private ProductDetails product;
    /**
     * Answered once through finish, which clears it before calling it.
     */
    private TSdkCallback payCallback;
    /** Purchase tokens being reported or already consumed, so a purchase is handled once. */
    private final Set<String> handledTokens = new HashSet<>();

    private GooglePayManager() {
    }

    public static GooglePayManager getInstance() {
        synchronized (GooglePayManager.class) {
            if (instance == null) {
                instance = new GooglePayManager();
            }
            return instance;
        }
    }

    /**
     * Connects to Play when the Google CORE component starts; purchases left from earlier runs are
     * reported once the connection is up.
     */
    public void init(Activity activity, TSdkCallback callback) {
        this.callback = callback;
        billing(activity);
    }

    /**
     * Creates the BillingManager on first use with the given activity and returns that same
     * manager afterwards; a later activity is ignored until dispose drops the manager.
     */
    private BillingManager billing(Activity activity) {
        if (billingManager == null) {
            billingManager = new BillingManager(activity, this);
        }
        return billingManager;
    }

    public void pay(Activity activity, final OrderData orderData, TSdkCallback resultCallback) {
        // One pay at a time: a call while order is set gets 5004, and the running pay is left
        // untouched.
        if (order != null) {
            resultCallback.onResult(new SDKResult(5004, null, "a payment is already in progress"));
            return;
        }
        // State is set before the asynchronous query so the listener can compare its order against
        // it.
        order = orderData;
        payCallback = resultCallback;
        LogUtils.d("GooglePay --> order " + orderData.getOrder_id() + " product " + orderData.getProduct_id());
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(orderData.getProduct_id())
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        billing(activity).queryProductDetails(products, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // Compared by identity: if this pay was finished or disposed, or another order
                // started while the query ran, the answer is dropped.
                if (order != orderData) {
                    return;
                }
                // A failed query or an empty list ends the pay with 5002, with the product id and
                // Play's debug message.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || list == null || list.isEmpty()) {
                    finish(5002, null, "product not found: " + orderData.getProduct_id() + " " + billingResult.getDebugMessage());
                    return;
                }
                // Only one product id was asked for, so the first entry is the product.
                product = list.get(0);
                ArrayList<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
                params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build());
                // The order id goes into the flow so the purchase can later be matched back to
                // this order.
                billingManager.launchPurchaseFlow(orderData.getOrder_id(), params);
            }
        });
    }

    /**
     * Clears the running-pay state before calling back, so a callback that starts a new pay does
     * not get 5004; when payCallback is null no answer is sent.
     */
    private void finish(int code, String data, String msg) {
        TSdkCallback target = payCallback;
        order = null;
        product = null;
        payCallback = null;
        if (target != null) {
            target.onResult(new SDKResult(code, data, msg));
        }
    }

    /**
     * Answers the Play account's country (5010, data = country code), or 5011.
     */
    public void getArea(final TSdkCallback areaCallback) {
        // The core's activity is used only when no BillingManager exists yet.
        billing(TSdkCore.getInstance().activity).queryBillingConfig(new BillingConfigResponseListener() {
            @Override
            public void onBillingConfigResponse(BillingResult billingResult, BillingConfig config) {
                // A null config is treated like a failed response.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && config != null) {
                    areaCallback.onResult(new SDKResult(5010, config.getCountryCode(), "success"));
                } else {
                    areaCallback.onResult(new SDKResult(5011, null, billingResult.getDebugMessage()));
                }
            }
        });
    }

    /** The role entered the game: report what Play still holds for this account. */
    public void queryRole(Activity activity, RoleData role) {
        // The role is stored before the query, so the reports that query triggers carry its role
        // id.
        this.roleData = role;
        billing(activity).queryPurchases();
    }

    /**
     * Does nothing before init or after dispose, when no manager exists.
     */
    public void onResume() {
        if (billingManager != null) {
            billingManager.queryPurchases();
        }
    }

    /**
     * Drops the manager so the next billing call builds a new one; the running pay is cleared
     * without answering its callback, and handledTokens is kept.
     */
    public void dispose() {
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
        order = null;
        product = null;
        payCallback = null;
    }

    @Override
    public void onSetupDone() {
        // Runs once the connection is up: purchases still owned from before are queried and come
        // back through onPurchased.
        if (billingManager != null) {
            billingManager.queryPurchases();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        LogUtils.e("GooglePay --> failure " + code + " " + message);
        // Only a running pay is ended: code 1 becomes 5003 (cancelled), and any other code becomes
        // 5002.
        if (order != null) {
            finish(code == 1 ? 5003 : 5002, null, message);
        }
    }

    @Override
    public void onConsumed(BillingResult result, String purchaseToken, String orderId) {
        LogUtils.d("GooglePay --> consumed " + orderId);
        // Every consume is reported to the game as 5005 with its order id, whether or not it
        // belongs to the running pay.
        TSdkCallback gameCallback = callback != null ? callback : TSdkCore.getInstance().callback;
        if (gameCallback != null) {
            gameCallback.onResult(new SDKResult(5005, orderId, "consume success"));
        }
        // Only the running order's consume tracks revenue and closes the pay with 5001; a leftover
        // purchase's consume stops after 5005.
        if (order != null && orderId != null && orderId.equals(order.getOrder_id())) {
            Map<String, Object> values = new HashMap<>();
            // Play prices are in micros: 4990000 micros gives 4990000 / 1000000.0 = 4.99, sent as
            // "4.99".
            values.put("revenue", String.valueOf(product.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.0));
            values.put("currency", product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            values.put("content_type", "Android_Google");
            values.put("order_id", orderId);
            values.put("s_id", String.valueOf(order.getSid()));
            values.put("goods_id", order.getProduct_id());
            TrackManager.getInstance().trackPayEvent(values);
            // finish runs after tracking, because it nulls the order and product that the tracking
            // values read.
            finish(5001, orderId, "pay success");
        }
    }

    @Override
    public void onPurchaseResult(BillingResult billingResult, List<Purchase> purchases) {
        // Already owned: an earlier purchase of this product was never consumed. It is reported
        // under its own order; this order stops here.
        if (billingManager != null) {
            // Queries what Play holds, so the owned purchase reaches onPurchased and is reported
            // under the order it carries.
            billingManager.queryPurchases();
        }
        if (order != null) {
            finish(5002, null, "item already owned, please try again");
        }
    }

    @Override
    public void onPurchased(List<Purchase> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Set.add returns false for a token already being reported or consumed, so repeated
            // queries from onResume, queryRole and onSetupDone handle each purchase once.
            if (!handledTokens.add(purchase.getPurchaseToken())) {
                continue;
            }
            String orderId = purchase.getAccountIdentifiers() != null
                    ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : null;
            // A purchase without one is taken as the running order's.
            if (orderId == null && order != null) {
                orderId = order.getOrder_id();
            }
            report(purchase, orderId);
        }
    }

    /**
     * Sends the purchase to the server; only a purchase the server accepted is consumed.
     */
    private void report(final Purchase purchase, final String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("p_id", TSdkCore.getInstance().pId + "");
        // Missing values are sent as empty strings; with no order id, order_id is sent as "".
        params.put("order_id", orderId == null ? "" : orderId);
        // Only the purchase's first product is sent.
        params.put("product_id", purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0));
        params.put("purchase_token", purchase.getPurchaseToken());
        params.put("google_order_id", purchase.getOrderId() == null ? "" : purchase.getOrderId());
        params.put("purchase_data", purchase.getOriginalJson());
        if (roleData != null) {
            params.put("role_id", roleData.getRoleId());
        }
        ApiService.getInstance().postRequest(ApiUrl.API_GOOGLE_PAY, params, new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseDate date) {
                // A ret of 1 means the server accepted the purchase: it is consumed under this
                // order id, and onConsumed finishes the pay.
                if (date.getRet() == 1) {
                    if (billingManager != null) {
                        billingManager.consumePurchase(purchase, orderId);
                    }
                } else {
                    // The token is released so the next query reports this purchase again; it
                    // stays owned in Play because it was not consumed.
                    handledTokens.remove(purchase.getPurchaseToken());
                    // Only the running order is failed; a leftover purchase waits for the next
                    // query without telling the game.
                    if (isCurrent(orderId)) {
                        finish(5002, null, date.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Handled like a rejection: the token is released for a later report, and only the
                // running order gets 5002 with the exception text.
                handledTokens.remove(purchase.getPurchaseToken());
                if (isCurrent(orderId)) {
                    finish(5002, null, throwable.toString());
                }
            }
        });
    }

    /**
     * True only while a pay is running and its order id equals the given one; a null id never
     * matches.
     */
    private boolean isCurrent(String orderId) {
        return order != null && orderId != null && orderId.equals(order.getOrder_id());
    }
}
