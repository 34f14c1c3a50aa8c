/*
 * Stand-in for Google Play Billing Library (com.android.billingclient:billing, PBL 5-7 API shape),
 * which no Maven registry serves here. Own code, only the members the SDK calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in keeps one "Play store" per process: a catalogue of one-time products, the purchases
 * the account owns (until consumed) and at most one open purchase sheet. Answers arrive on the main
 * looper, as the real client delivers them. A purchase is never paid by itself: the sheet stays
 * open until the test's own call, {@link #completePendingPurchase()} or
 * {@link #cancelPendingPurchase()}, closes it.
 */
public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new StoreClient(listener);
        }
    }

    /**
     * The context argument is ignored here, unlike the library, whose client needs it to bind to
     * the Play Store service; every client built here shares one in-memory store for the whole
     * process.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener);

    // ---- the stand-in's store -------------------------------------------------------------

    private static final Map<String, ProductDetails> CATALOGUE = new LinkedHashMap<>();
    /**
     * Owned purchases, like the catalogue and the open sheet, live in static fields shared by
     * every client in the process, whereas the library gets them from the user's Play account.
     */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static PendingFlow pending;

    private static final class PendingFlow {
        final StoreClient client;
        final ProductDetails product;
        final String accountId;

        PendingFlow(StoreClient client, ProductDetails product, String accountId) {
            this.client = client;
            this.product = product;
            this.accountId = accountId;
        }
    }

    /** Test's own call: puts a one-time product on sale in the stand-in store. */
    public static synchronized void addProduct(String productId, long priceAmountMicros, String currencyCode) {
        CATALOGUE.put(productId, new ProductDetails(productId, ProductType.INAPP, priceAmountMicros, currencyCode));
    }

    /** Whether a purchase sheet is open (launched and not yet paid or cancelled). */
    public static synchronized boolean hasPendingPurchase() {
        return pending != null;
    }

    /** The purchases the account owns and has not consumed. */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(OWNED);
    }

    /**
     * Test's own call: the user pays on the open sheet. The purchase is owned until consumed and
     * reaches the launching client's PurchasesUpdatedListener with OK. Returns the purchase, or
     * null when no sheet is open.
     */
    public static Purchase completePendingPurchase() {
        PendingFlow flow;
        Purchase purchase;
        synchronized (BillingClient.class) {
            flow = pending;
            if (flow == null) {
                return null;
            }
            pending = null;
            String token = UUID.randomUUID().toString().replace("-", "");
            String orderId = "GPA." + token.substring(0, 4) + "-" + token.substring(4, 8) + "-" + token.substring(8, 12);
            purchase = new Purchase(orderId, token, flow.product.getProductId(), flow.accountId, System.currentTimeMillis());
            OWNED.add(purchase);
        }
        flow.client.deliver(flow.client.listener, BillingResult.of(BillingResponseCode.OK, ""),
                Collections.singletonList(purchase));
        return purchase;
    }

    /** Test's own call: the user closes the open sheet without paying. */
    public static boolean cancelPendingPurchase() {
        PendingFlow flow;
        synchronized (BillingClient.class) {
            flow = pending;
            pending = null;
        }
        if (flow == null) {
            return false;
        }
        flow.client.deliver(flow.client.listener, BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        return true;
    }

    private static final class StoreClient extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean ready;

        StoreClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        void deliver(final PurchasesUpdatedListener to, final BillingResult result, final List<Purchase> purchases) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    to.onPurchasesUpdated(result, purchases);
                }
            });
        }

        private BillingResult notReady() {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(final BillingClientStateListener stateListener) {
            // Connection always succeeds on the next main-looper turn and
            // onBillingServiceDisconnected is never called, unlike the library, where binding to
            // the Play service can fail or drop.
            main.post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
                }
            });
        }

        @Override
        public void endConnection() {
            ready = false;
            synchronized (BillingClient.class) {
                if (pending != null && pending.client == this) {
                    pending = null;
                }
            }
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The activity argument is ignored and no purchase screen is shown, unlike the
            // library; the sheet stays open until completePendingPurchase or cancelPendingPurchase
            // closes it.
            if (!ready) {
                return notReady();
            }
            if (params.productDetailsParamsList == null || params.productDetailsParamsList.size() != 1) {
                return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "One product per purchase flow");
            }
            ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
            synchronized (BillingClient.class) {
                if (!CATALOGUE.containsKey(product.getProductId())) {
                    return BillingResult.of(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available");
                }
                for (Purchase owned : OWNED) {
                    if (owned.getProducts().contains(product.getProductId())) {
                        deliver(listener, BillingResult.of(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned"), null);
                        return BillingResult.of(BillingResponseCode.OK, "");
                    }
                }
                if (pending != null) {
                    return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "A purchase flow is already open");
                }
                pending = new PendingFlow(this, product, params.obfuscatedAccountId);
            }
            return BillingResult.of(BillingResponseCode.OK, "");
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
            final BillingResult result;
            final List<ProductDetails> found = new ArrayList<>();
            if (!ready) {
                result = notReady();
            } else {
                result = BillingResult.of(BillingResponseCode.OK, "");
                synchronized (BillingClient.class) {
                    for (QueryProductDetailsParams.Product p : params.productList) {
                        ProductDetails details = CATALOGUE.get(p.productId);
                        if (details != null && details.getProductType().equals(p.productType)) {
                            found.add(details);
                        }
                    }
                }
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    responseListener.onProductDetailsResponse(result, found);
                }
            });
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
            final BillingResult result = ready ? BillingResult.of(BillingResponseCode.OK, "") : notReady();
            final List<Purchase> owned = new ArrayList<>();
            // This stub knows only INAPP, so any other product type, such as subscriptions, gets
            // OK with an empty list, while the library would return those purchases.
            if (ready && ProductType.INAPP.equals(params.productType)) {
                owned.addAll(ownedPurchases());
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    responseListener.onQueryPurchasesResponse(result, owned);
                }
            });
        }

        @Override
        public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
            BillingResult answer = notReady();
            if (ready) {
                answer = BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
                synchronized (BillingClient.class) {
                    for (int i = 0; i < OWNED.size(); i++) {
                        if (OWNED.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                            OWNED.remove(i);
                            answer = BillingResult.of(BillingResponseCode.OK, "");
                            break;
                        }
                    }
                }
            }
            final BillingResult result = answer;
            main.post(new Runnable() {
                @Override
                public void run() {
                    responseListener.onConsumeResponse(result, params.purchaseToken);
                }
            });
        }

        @Override
        public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener responseListener) {
            final BillingResult result = ready ? BillingResult.of(BillingResponseCode.OK, "") : notReady();
            // The Play account's country: the stand-in takes the device's region.
            final BillingConfig config = ready ? new BillingConfig(java.util.Locale.getDefault().getCountry()) : null;
            main.post(new Runnable() {
                @Override
                public void run() {
                    responseListener.onBillingConfigResponse(result, config);
                }
            });
        }
    }
}
