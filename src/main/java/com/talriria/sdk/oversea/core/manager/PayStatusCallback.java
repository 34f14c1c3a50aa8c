/*
 * Interprets the reply to an order status query for one order id. It reports to a
 * PayResultListener and, on failure, also to the game callback held by TSdkCore. Status 3 and 2 go
 * to listener.onSuccess with different localized messages. Status 1, a non-1 ret, and a failed
 * request go to listener.onFailure plus a 5002 result.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付状态回调
 */
public final class PayStatusCallback extends ApiCallback {

    /**
     * Both fields are set once in the constructor. orderId is handed back unchanged in
     * listener.onSuccess.
     */
    public final PayManager.PayResultListener listener;
    public final String orderId;

    public PayStatusCallback(PayManager.PayResultListener listener, String orderId) {
        this.listener = listener;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(int statusCode, ResponseDate date) {
        LogUtils.d("pay --> date:" + date);
        if (date.getRet() == 1){
            JSONObject orderJsonObj;
            try {
                orderJsonObj = new JSONObject(date.getDate());
                // optInt gives 0 when status is missing. A status of 0, or any value other than 1,
                // 2 and 3, calls no listener method.
                int status = orderJsonObj.optInt("status");

                if (status == 3) {
                    listener.onSuccess(ResourcesUtils.getString("tling_sdk_pay_success", TSdkCore.getInstance().activity), orderJsonObj, orderId);
                } else if (status == 1) {
                    String msg = ResourcesUtils.getString("tling_sdk_pay_fail", TSdkCore.getInstance().activity);
                    listener.onFailure(msg);
                    if (TSdkCore.getInstance().callback != null) {
                        // Status 1 builds the SDKResult directly, while the ret and network
                        // failure paths go through ResultDispatcher.
                        TSdkCore.getInstance().callback.onResult(new SDKResult(5002, null, msg));
                    }
                } else if (status == 2) {
                    listener.onSuccess(ResourcesUtils.getString("tling_sdk_pay_not_delivery", TSdkCore.getInstance().activity), orderJsonObj, orderId);
                }

            } catch (JSONException e) {
                // If the data is not JSON, the error is only printed; neither the listener nor the
                // game callback hears of it.
                e.printStackTrace();
            }
        } else {
            String info = date.getMsg();
            listener.onFailure(info);
            if (TSdkCore.getInstance().callback != null) {
                ResultDispatcher.dispatchResult(5002, null, info, TSdkCore.getInstance().callback);
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {

        // getMessage can be null, and the null is passed on as the message to both receivers.
        String msg = throwable.getMessage();
        listener.onFailure(msg);
        if (TSdkCore.getInstance().callback != null) {
            ResultDispatcher.dispatchResult(5002, null, msg, TSdkCore.getInstance().callback);
        }
    }
}
