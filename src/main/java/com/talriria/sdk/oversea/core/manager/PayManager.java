/*
 * Creates a server order for a purchase, then routes the player to the store the server names. pay
 * checks for pay info and calls addOrder. addOrder maps the pay type to an index, posts the order
 * request and reports 5008 or 5009 through a TSdkCallback. pay's callback parses the reply into
 * OrderData and, by its type, either hands it to a Google, OneStore or VIVO pay component from
 * TLComponentFactory or opens WebActivity with the order URL. Failures reach the game callback
 * held by TSdkCore as 5002. Shared state comes from TSdkCore (pId, channelMark, activity,
 * callback, isLoggedIn) and from UserManager's loginDate.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.channel.TLComponentFactory;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.common.entity.OrderData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.pay.TLSdkAbsPay;
import com.talriria.sdk.oversea.core.pay.TRPayType;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class PayManager {

    public PayInfo payInfo = null;

    /**
     * Holds the single shared instance once getInstance has created it.
     */
    public static PayManager instance;

    /**
     * The null check and the creation sit inside a class-level lock, so two threads calling at
     * once still produce one instance. The field is returned after the lock is released.
     */
    public static PayManager getInstance() {
        synchronized (PayManager.class) {
            if (instance == null) {
                instance = new PayManager();
            }
        }
        return instance;
    }

    /**
     * 支付结果回调
     */
    public interface PayResultListener {
        /**
         * Gets a display message, the order JSON from the status query and the order id.
         * PayStatusCallback uses it both for paid orders and for paid-but-not-delivered orders.
         */
        void onSuccess(String msg, JSONObject orderJson, String orderId);

        /**
         * Gets either a display message, the server's message, or the exception message of a
         * failed request, which can be null.
         */
        void onFailure(String msg);
    }

    /**
     * 请求添加订单
     */
    public static void addOrder(int id, int sid, String remark, String role_name, String productId,
                                 TRPayType payType, String channelMark, String currency, String role_id, final TSdkCallback callback) {

        // Needs a logged-in user, since loginDate is dereferenced without a check. The outcome
        // arrives only through callback.
        LogUtils.d("PayManager -->addOrder()");
        LoginDate loginDate = UserManager.getInstance().loginDate;
        // Sets the index sent to the server: default 2, Google 3, OneStore 4, Web 6, VIVO 7. Any
        // other pay type, including null, keeps 2. For example, TRPayType.OneStore sends index
        // "4".
        String type = "2";
        if (payType == TRPayType.Google) {
            type = "3";
        } else if (payType == TRPayType.OneStore) {
            type = "4";
        } else if (payType == TRPayType.Web) {
            type = "6";
        } else if (payType == TRPayType.VIVO) {
            type = "7";
        }

        // Every value is a string, so numeric ids are concatenated with "", e.g. sid 12 becomes
        // "12".
        Map<String, String> params = new HashMap<>();
        params.put("acc", loginDate.getAccount());
        params.put("p_id", id + "");
        params.put("s_id", sid + "");
        params.put("index", type);
        params.put("channel", "Android");
        params.put("currency", currency);
        // channel_mark always comes from TSdkCore, not from the channelMark argument. The argument
        // only decides whether the same key is written again below.
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        // name, productId and lang are left out entirely when empty. remark is always sent, as ""
        // when null or empty.
        if (!TextUtils.isEmpty(role_name)) {
            params.put("name", role_name);
        }

        params.put("remark", TextUtils.isEmpty(remark) ? "" : remark);

        if (!TextUtils.isEmpty(productId)) {
            params.put("productId", productId);
        }
        if (!TextUtils.isEmpty(channelMark)) {
            params.put("channel_mark", TSdkCore.getInstance().channelMark);
        }

        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        // role_id is added as given with no empty check, so a null role id becomes a null map
        // value.
        params.put("role_id", role_id);

        LogUtils.d("PayManager -->addOrder() -->postRequest");
        // The request runs through ApiService. The outcome reaches the caller only through
        // callback, never as a return value.
        ApiService.getInstance().postRequest(ApiUrl.API_ADD_ORDER, params, new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseDate date) {
                // ret 1 means the order was created: the reply's data string goes on as SDKResult
                // data with code 5008. Any other ret gives 5009 with the server's message.
                if (date.getRet() == 1) {
                    callback.onResult(new SDKResult(5008, date.getDate(), date.getMsg()));
                } else {
                    callback.onResult(new SDKResult(5009, date.getDate(), date.getMsg()));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A transport failure also maps to 5009, with null data and the exception text as
                // the message. pay therefore handles it the same way as a server refusal.
                callback.onResult(new SDKResult(5009, null, throwable.toString()));
            }
        });
    }


    /**
     * Needs the TSdkCore state (pId, channelMark, activity, callback) set beforehand. With a null
     * payInfo it only shows a localized toast; no order is made and no callback runs.
     */
    public final void pay(final Activity activity, final PayInfo payInfo, final TRPayType payType) {
        if (payInfo != null) {
            // pId and channelMark come from TSdkCore; every other purchase detail comes from
            // payInfo.
            PayManager.getInstance().addOrder(TSdkCore.getInstance().pId, payInfo.getSid(), payInfo.getRemark(), payInfo.getRoleName(),
                    payInfo.getProductId(), payType, TSdkCore.getInstance().channelMark, payInfo.getCurrency(), payInfo.getRoleId(), new TSdkCallback() {
                        @Override
                        public void onResult(SDKResult result) {
                            // Code 5008 means addOrder got ret 1, so result.data holds the order
                            // JSON.
                            if (result.code == 5008) {
                                OrderData orderData = null;
                                // If the JSON is malformed, it is logged and toasted, orderData
                                // stays null and the game callback is never called. Gson returns
                                // null for null data, which also ends the flow here without a
                                // message.
                                try {
                                    Gson gson = new Gson();
                                    orderData = gson.fromJson(result.data, OrderData.class);
                                } catch (JsonSyntaxException e) {
                                    LogUtils.d("handle create order data exception -> " + e.toString());
                                    ToastUtils.showShort("create order data parse exception.");
                                    e.printStackTrace();
                                }

                                if (orderData != null) {
                                    // The order type returned by the server picks the store: 2
                                    // Google, 4 OneStore, 7 VIVO, anything else the web page. This
                                    // is a separate value from the index addOrder sent.
                                    if (orderData.getType() == 2) {
                                        LogUtils.d("返回的谷歌数据 order-->" + payInfo.getProductId());
                                        // The server reply carries the order fields. Product, pId,
                                        // server, area, role, level and account are copied in from
                                        // payInfo, TSdkCore and the logged-in user, so the store
                                        // component gets a complete order.
                                        orderData.setProduct_id(payInfo.getProductId());
                                        orderData.setPid(TSdkCore.getInstance().pId);
                                        orderData.setSid(payInfo.getSid());
                                        orderData.setAreaName(payInfo.getAreaName());
                                        orderData.setRoleName(payInfo.getRoleName());
                                        orderData.setRoleId(payInfo.getRoleId());
                                        orderData.setLevel(payInfo.getLevel());
                                        orderData.setAccount(UserManager.getInstance().loginDate.getAccount());

                                        // branch is true only when the server currency is exactly
                                        // "USD_Cent". For example, "USD", null or "" all give
                                        // false.
                                        if (!TextUtils.isEmpty(orderData.getCurrency())) {
                                            if ("USD_Cent".equals(orderData.getCurrency())) {
                                                orderData.setBranch(true);
                                            } else {
                                                orderData.setBranch(false);
                                            }
                                        } else {
                                            orderData.setBranch(false);
                                        }
                                        // The store flow runs only if the game registered a
                                        // callback in TSdkCore. Without one, the order exists on
                                        // the server but nothing more happens.
                                        if (TSdkCore.getInstance().callback != null) {
                                            // The Google case pays with the activity stored in
                                            // TSdkCore, not the activity passed to pay.
                                            Activity payActivity = TSdkCore.getInstance().activity;
                                            TSdkCallback payCallback = TSdkCore.getInstance().callback;
                                            // Login is checked against TSdkCore.isLoggedIn at this
                                            // point. A false flag reports 5002 to the game and
                                            // shows a toast instead of paying.
                                            if (!TSdkCore.getInstance().isLoggedIn) {
                                                payCallback.onResult(new SDKResult(5002, null, "please login first"));
                                                ToastUtils.showShort("please login first");
                                            } else {
                                                // The factory builds the pay component by the name
                                                // "Google". If it returns null, the purchase stops
                                                // and no callback is made.
                                                TLSdkAbsPay pay = (TLSdkAbsPay) TLComponentFactory.createComponent("Google", "PAY");
                                                if (pay != null) {
                                                    pay.pay(payActivity, orderData, payCallback);
                                                }
                                            }
                                        }
                                    } else if (orderData.getType() == 4) {
                                        // Same enrichment, branch rule and login check as the
                                        // Google case. OneStore pays with the activity argument of
                                        // pay.
                                        LogUtils.d("返回的OneStore数据 order-->" + payInfo.getProductId());
                                        orderData.setProduct_id(payInfo.getProductId());
                                        orderData.setPid(TSdkCore.getInstance().pId);
                                        orderData.setSid(payInfo.getSid());
                                        orderData.setAreaName(payInfo.getAreaName());
                                        orderData.setRoleName(payInfo.getRoleName());
                                        orderData.setRoleId(payInfo.getRoleId());
                                        orderData.setLevel(payInfo.getLevel());
                                        orderData.setAccount(UserManager.getInstance().loginDate.getAccount());

                                        if (!TextUtils.isEmpty(orderData.getCurrency())) {
                                            if ("USD_Cent".equals(orderData.getCurrency())) {
                                                orderData.setBranch(true);
                                            } else {
                                                orderData.setBranch(false);
                                            }
                                        } else {
                                            orderData.setBranch(false);
                                        }
                                        if (TSdkCore.getInstance().callback != null) {
                                            TSdkCallback payCallback = TSdkCore.getInstance().callback;
                                            if (!TSdkCore.getInstance().isLoggedIn) {
                                                payCallback.onResult(new SDKResult(5002, null, "please login first"));
                                                ToastUtils.showShort("please login first");
                                            } else {
                                                // Component looked up by the name "OneStore"; a null
                                                // result ends the flow silently.
                                                TLSdkAbsPay pay = (TLSdkAbsPay) TLComponentFactory.createComponent("OneStore", "PAY");
                                                if (pay != null) {
                                                    pay.pay(activity, orderData, payCallback);
                                                }
                                            }
                                        }
                                    } else if (orderData.getType() == 7) {
                                        // The VIVO case mirrors OneStore, with the component named
                                        // "VIVO" and the activity argument.
                                        LogUtils.d("返回的VIVO数据 order-->" + payInfo.getProductId());
                                        orderData.setProduct_id(payInfo.getProductId());
                                        orderData.setPid(TSdkCore.getInstance().pId);
                                        orderData.setSid(payInfo.getSid());
                                        orderData.setAreaName(payInfo.getAreaName());
                                        orderData.setRoleName(payInfo.getRoleName());
                                        orderData.setRoleId(payInfo.getRoleId());
                                        orderData.setLevel(payInfo.getLevel());
                                        orderData.setAccount(UserManager.getInstance().loginDate.getAccount());

                                        if (!TextUtils.isEmpty(orderData.getCurrency())) {
                                            if ("USD_Cent".equals(orderData.getCurrency())) {
                                                orderData.setBranch(true);
                                            } else {
                                                orderData.setBranch(false);
                                            }
                                        } else {
                                            orderData.setBranch(false);
                                        }
                                        if (TSdkCore.getInstance().callback != null) {
                                            TSdkCallback payCallback = TSdkCore.getInstance().callback;
                                            if (!TSdkCore.getInstance().isLoggedIn) {
                                                payCallback.onResult(new SDKResult(5002, null, "please login first"));
                                                ToastUtils.showShort("please login first");
                                            } else {
                                                TLSdkAbsPay pay = (TLSdkAbsPay) TLComponentFactory.createComponent("VIVO", "PAY");
                                                if (pay != null) {
                                                    pay.pay(activity, orderData, payCallback);
                                                }
                                            }
                                        }
                                    } else {
                                        // Any other order type opens WebActivity from TSdkCore's
                                        // activity. It passes the order URL, uid, order id, a
                                        // fixed type of 2, and the player's server, role name and
                                        // product id. The game callback is not called on this
                                        // path.
                                        Intent intent = new Intent(TSdkCore.getInstance().activity, WebActivity.class);
                                        intent.putExtra("url", orderData.getUrl());
                                        intent.putExtra("uid", orderData.getUid());
                                        intent.putExtra("order", orderData.getOrder_id());
                                        intent.putExtra("type", 2);
                                        intent.putExtra("s_id", payInfo.getSid());
                                        intent.putExtra("name", payInfo.getRoleName());
                                        intent.putExtra("productId", payInfo.getProductId());
                                        TSdkCore.getInstance().activity.startActivity(intent);
                                    }
                                }
                            } else {
                                // On 5009 the message is shown as a toast and the game hears 5002.
                                ToastUtils.showShort(result.msg);
                                if (TSdkCore.getInstance().callback != null) {
                                    TSdkCore.getInstance().callback.onResult(new SDKResult(5002, null, result.msg));
                                }
                            }

                        }
                    });

        } else {
            // The toast text is the string resource tling_sdk_save_pay_info, looked up through the
            // passed activity.
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_save_pay_info", activity));
        }
    }
}
