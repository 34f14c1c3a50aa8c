/*
 * Wraps a Google Play BillingClient for one activity and reports outcomes to a BillingCallback.
 * The constructor builds the client with itself as the purchase listener and starts connecting,
 * calling onSetupDone when setup succeeds. Each later operation goes through runWhenConnected,
 * which runs the task at once when the connected flag is set, or otherwise reconnects first and
 * runs it only after a successful setup. Results from the purchase flow and from purchase queries
 * both end in onPurchasesUpdated, which sorts response codes into onPurchased, onPurchaseResult or
 * onFailure.
 */
package com.talriria.sdk.oversea.google.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener, PurchasesResponseListener {
    private final Activity activity;
    private BillingClient billingClient;
    /**
     * Cleared on each successful query; onPurchasesUpdated's parameter of the same name shadows it
     * there.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    private final BillingCallback callback;
    /**
     * Set true by a setup that returns OK and false by a disconnect; runWhenConnected uses it to
     * decide whether to reconnect.
     */
    private boolean connected;

    /**
     * Response code of the most recent setup attempt, -1 until one finishes.
     */
    private int lastResponseCode = -1;
    /**
     * Disconnects are reported as onFailure code 0 only while this is true.
     */
    private boolean notifyOnDisconnect = false;
    private boolean pending = false;

    public BillingManager(Activity activity, BillingCallback billingCallback) {
        LogUtils.d("Creating Billing client.");
        this.activity = activity;
        this.callback = billingCallback;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        LogUtils.d("Starting setup.");
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        startConnection(new Runnable() {
            @Override
            public void run() {
                callback.onSetupDone();
                LogUtils.d("Setup successful. Querying inventory.");
            }
        });
    }

    /**
     * 处理查询结果
     *
     * @param billingResult 上报Code和Msg
     * @param purchasesList 商品列表
     */
    private void onQueryResult(BillingResult billingResult, List<Purchase> purchasesList) {

        // A failed query, or one after destroy cleared the client, returns without any callback,
        // so the caller hears nothing.
        if (billingClient == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            LogUtils.e("Billing client was null or result code (%s)was bad - quitting",
                    billingResult.getResponseCode());
            return;
        }
        LogUtils.d("Query inventory was successful.");
        purchases.clear();
        // Successful query results go through the same path as live purchase updates, so purchases
        // still owned are reported through onPurchased.
        onPurchasesUpdated(billingResult, purchasesList);
    }

    /**
     * 在BillingClient 连接之后立即执行
     *
     * @param executeOnConnectedService 连接后要执行的任务
     */
    private void runWhenConnected(Runnable executeOnConnectedService) {
        if (connected) {
            executeOnConnectedService.run();
        } else {
            // Each call made while disconnected starts its own connection attempt carrying its own
            // task.
            startConnection(executeOnConnectedService);
        }

    }

    public void destroy() {
        LogUtils.d("Destroying the manager.");
        // A client that is not ready is left in place and its connection is not ended.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Consumption uses only the purchase token; orderId is not sent to Play and just comes back
     * through onConsumed.
     */
    public void consumePurchase(Purchase purchase, final String orderId) {
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtils.e("onConsumeResponse code = %s  ,msg = %s ,purchaseToken = %s"
                        , billingResult.getResponseCode(), billingResult.getDebugMessage(), purchaseToken);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onConsumed(billingResult, purchaseToken, orderId);
                } else {
                    // Consume failures use onFailure code 3, with the billing response code
                    // appended to the message.
                    callback.onFailure(3, "consume failed" + billingResult.getResponseCode());
                }
            }
        };
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // 使用指定的消耗令牌对购买进行消耗。这将触发 ResponseListener被通知
                final ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * The purchase result arrives later through onPurchasesUpdated; here only the launch outcome
     * is checked, and a failed launch shows a toast rather than calling the callback.
     */
    public void launchPurchaseFlow(final String obfuscatedAccountId, final ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParams) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {

                // 创建购买Flow，然后启动购买
                final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParams)
                        .setObfuscatedAccountId(obfuscatedAccountId)
                        .build();
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d("谷歌支付成功启动");
                } else {
                    ToastUtils.showLong("launchBillingFlow fail :" + billingResult.toString());
                }
            }
        });
    }

    public void queryProductDetails(final List<QueryProductDetailsParams.Product> productList,
                                    final ProductDetailsResponseListener listener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                billingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult,
                                                                 List<ProductDetails> productDetailsList) {
                                // Forwards the result unchanged, with no check of the response
                                // code.
                                listener.onProductDetailsResponse(billingResult, productDetailsList);
                            }

                        }
                );
            }
        });
    }

    /**
     * The Play account's billing country, for the PAY component's getArea.
     */
    public void queryBillingConfig(final BillingConfigResponseListener listener) {
        // Runs after a connection is in place, like the other queries.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(), listener);
            }
        });
    }

    /**
     * 启动billingclient的设置并在设置完成后立即执行一项操作。
     *
     * @param executeOnSuccess 连接成功执行操作
     */
    public void startConnection(final Runnable executeOnSuccess) {
        // Registers a new state listener on each call. The task runs only on an OK setup; any
        // other code reports onFailure code 4 and the task is dropped.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next runWhenConnected reconnect before running its
                // task.
                connected = false;
                if (notifyOnDisconnect) {
                    callback.onFailure(0, "BillingServiceDisconnected");
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d("Setup finished. Response code: "
                        + billingResult.getResponseCode());

                lastResponseCode = billingResult.getResponseCode();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    callback.onFailure(4, "BillingClient.BillingResponseCode :" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }


    /**
     * 查询已购买的商品
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // The elapsed time covers only issuing the asynchronous query, not its result,
                // which arrives in onQueryPurchasesResponse.
                long time = System.currentTimeMillis();
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(), BillingManager.this);
                LogUtils.d("Querying purchases elapsed time:%s ms"
                        , (System.currentTimeMillis() - time));
            }
        });
    }

    /**
     * 监听购买更新后
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtils.d("BillingManager Code :" + billingResult.getResponseCode());
        int responseCode = billingResult.getResponseCode();
        // 购买成功
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Logs the first product id of the first purchase; with OK and an empty or null list
            // nothing is logged, but onPurchased still fires with that list.
            if (purchases != null && !purchases.isEmpty()) {
                LogUtils.d("支付成功 ID :" + purchases.get(0).getSkus().get(0));
            }
            callback.onPurchased(purchases);
        }
        // 用户取消购买
        else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            LogUtils.e("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            // Codes passed to onFailure: 0 disconnect, 1 user cancel, 2 other purchase response, 3
            // consume failure, 4 setup failure.
            callback.onFailure(1, "user cancelled the purchase flow");
        }
        //商品已经购买过
        else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.e("turing", "Failure to purchase since item is already owned");
            // An already-owned item is not a failure here; the result and list go to
            // onPurchaseResult so the caller can act on the existing purchase.
            callback.onPurchaseResult(billingResult, purchases);
        } else {
            Log.e("turing", "onPurchasesUpdated() got unknown resultCode: " + responseCode + billingResult.getDebugMessage());
            callback.onFailure(2, "onPurchasesUpdated() got unknown resultCode: " + responseCode + billingResult.getDebugMessage());
        }
    }

    /**
     * 查看结果后处理
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
        LogUtils.d("onQueryPurchasesResponse code :" + billingResult.getResponseCode());
        // Every query response passes through onQueryResult, which discards non-OK results before
        // the shared purchase handling.
        onQueryResult(billingResult, purchasesList);
    }

    /**
     * Receives every outcome; its methods may be called from billing library callbacks rather than
     * the caller's thread.
     */
    public interface BillingCallback {
        void onSetupDone();

        void onFailure(int code, String message);

        void onConsumed(BillingResult result, String purchaseToken, String orderId);

        void onPurchaseResult(BillingResult billingResult, List<Purchase> purchases);

        void onPurchased(List<Purchase> purchases);
    }
}
