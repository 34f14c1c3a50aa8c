/*
 * Checks an order's payment status with the server and turns a paid result into a revenue tracking
 * event, a view update and a 5001 result for the game callback. getOrderStatus builds the result
 * listener first. It then posts uid, order and an optional language to the order-status endpoint
 * with a PayStatusCallback, which wraps the listener and the order id and decides which listener
 * method runs. The product id and the cents flag come from PayManager's current payInfo, while
 * cost, currency and s_id come from the response JSON.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.PayContract;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.manager.PayManager;
import com.talriria.sdk.oversea.core.manager.PayStatusCallback;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PayPresenter implements PayContract.Present {

    public final PayContract.View view;

    public PayPresenter(PayContract.View view) {
        this.view = view;
    }

    @Override
    public void getOrderStatus(String uid, String order) {
        PayManager.PayResultListener listener = new PayManager.PayResultListener() {
            @Override
            public void onSuccess(String message, JSONObject jsonObject, String orderId) {
                //记录支付成功
                UserManager.getInstance();

                // optString returns an empty string for a missing key, so an absent cost, currency
                // or s_id field never yields null here.
                String cost = jsonObject.optString("cost");
                String currency = jsonObject.optString("currency");
                String sId = jsonObject.optString("s_id");

                PayInfo info = PayManager.getInstance().payInfo;
                // The cents flag follows the currency stored on the current PayInfo, not the
                // currency in the response; an empty PayInfo currency leaves it false.
                boolean isCents = false;
                if (!TextUtils.isEmpty(info.getCurrency())) {
                    if ("USD_Cent".equals(info.getCurrency())) {
                        isCents = true;
                    }
                }
                String goodsId = info.getProductId();
                HashMap<String,Object> valueToSum = new HashMap<>();
                // With cents, a cost of "499" becomes 499.0 / 100 and is sent as "4.99", so in
                // that case cost must parse as a number; without cents the cost string passes
                // through untouched.
                valueToSum.put("revenue", isCents?String.valueOf(Double.valueOf(cost)/100):cost);
                // Response currency codes are normalised for tracking: "USD_Cent" becomes "USD",
                // "RMB" becomes "CNY", and any other value, including an empty one, is sent as
                // given.
                if("USD_Cent".equals(currency)){
                    currency = "USD";
                    valueToSum.put("currency", currency);
                } else if("RMB".equals(currency)){
                    currency = "CNY";
                    valueToSum.put("currency", currency);
                }else{
                    valueToSum.put("currency", currency);
                }

                valueToSum.put("content_type", "Android_WEB");
                valueToSum.put("order_id", orderId);
                valueToSum.put("s_id", sId);
                valueToSum.put("goods_id", goodsId);
                TrackManager.getInstance().trackPayEvent(valueToSum);

                // The view hears of the success before the game does; the game gets 5001 with the
                // server message and no data, and only when a callback is registered.
                view.paySuccess(message);
                if (null != TSdkCore.getInstance().callback) {
                    ResultDispatcher.dispatchResult(
                            5001,
                            null,
                            message,
                            TSdkCore.getInstance().callback);
                }
            }

            @Override
            public void onFailure(String msg) {
                // PayStatusCallback sends 5002 to the game itself.
                view.payFail(msg);
            }
        };
        final String url = ApiUrl.API_QUERY_ORDER_STATUS;
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        params.put("order",order);
        // The lang field is added only when a language is set, so an empty SDK_LANGUAGE leaves it
        // out of the request.
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE))
        {
            params.put("lang",SDKConstants.SDK_LANGUAGE);
        }
        ApiService.getInstance().postRequest(url, params, new PayStatusCallback(listener, order));
    }
}
