/*
 * Turns each float ball click code into an action on the manager's context: the float window, the
 * fan web page, a payment page after an order is created, or the notice, gift, service or strategy
 * dialog. After the action, most cases log an Appsflyer event through TrackManager with an empty
 * map. Only the window and payment cases hide the ball. The payment case does so from the
 * asynchronous order callback, so the ball stays until the order answer arrives.
 */
package com.talriria.sdk.oversea.core.manager;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TRFunctionViewType;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.channel.TRChannelType;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.common.entity.OrderData;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.dialog.GameStrategyDialog;
import com.talriria.sdk.oversea.core.floatwindow.floatball.FloatBallView;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.TRFloatWindowActivity;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.GiftDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ServiceDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.HashMap;

/**
 * Maps float ball entry clicks to screens. Cases 2 to 6 log a tracking event; 1 and 7 do not, and
 * unknown values do nothing.
 */
public final class FloatBallClickHandler implements FloatBallView.FloatBallCallback {
    /**
     * Source of the context for every dialog and activity, and of jumpWebView and hideFloatBall;
     * it is read at the time of each click.
     */
    public final FloatWindowManager manager;

    public FloatBallClickHandler(FloatWindowManager manager) {
        this.manager = manager;
    }

    public final void onFloatBallClick(int clickType) {
        LogUtils.d("onClickType -->"+clickType);
        // Cases are matched by value, not by their listed order, so 6 appearing before 3 changes
        // nothing.
        switch (clickType) {
            case 1:
                // The window opens with the welcome view type, passed under the
                // extra_flow_view_type key.
                Intent intent = new Intent(manager.context,
                        TRFloatWindowActivity.class);
                intent.putExtra("extra_flow_view_type", TRFunctionViewType.TRFunctionTypeWelcome);
                // The activity is started before hideFloatBall, so the window is already requested
                // when the ball disappears.
                manager.context.startActivity(intent);

                // The ball is removed while the full window is open.
                manager.hideFloatBall();
                break;
            case 2:
                /**
                 * Facebook粉丝机制的URL
                 * 可能的格式为：
                 * 1、网页地址  直接跳到Web端
                 * 2、网页地址|客户端地址  跳到具体的应用
                 */
                String fanUrl = SDKConfiguration.fansUrl;
                // The raw value is logged before splitting, so the value actually used can be seen
                // in the log.
                LogUtils.d("facebook fan url ==" + fanUrl);

                // fansUrl must be non-null. Split on a literal pipe: "web|app" gives url "web" and
                // url2 "app" with type 2. Split drops a trailing empty part, so "web|" counts as
                // one part and the whole string, pipe included, is opened. Three or more parts
                // open nothing but are still tracked.
                String[] urls = fanUrl.split("\\|");
                // An empty fansUrl also splits to one empty part, so type 1 is sent with an empty
                // address.
                if (urls.length == 1) {

                    String url = SDKConfiguration.fansUrl;
                    String url2 = "";
                    // Type 1 means a single web address, and url2 stays empty because there is no
                    // app part.
                    int type = 1;
                    manager.jumpWebView(url, url2, type);
                } else if (urls.length == 2) {
                    String url = urls[0];
                    String url2 = urls[1];
                    // Type 2 passes the web part first and the app part second, in the order they
                    // appear in fansUrl.
                    int type = 2;
                    manager.jumpWebView(url, url2, type);
                }
                /**
                 * facebook粉丝打点统计
                 */
                TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_facebook", new HashMap<>());
                break;
            case 6:
                // NoticeManager decides what to show; no login or data check is made before it.
                NoticeManager.getInstance().showNotice();

                /**
                 * 游戏公告内容
                 */
                TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_post", new HashMap<>());
                break;
            case 3:
                // Needs payment info stored earlier; without it a toast is shown and the return
                // also skips the tracking event below.
                PayInfo payInfo = PayManager.getInstance().payInfo;
                if (payInfo == null) {
                    ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_save_pay_info",manager.context));
                    return;
                }
                // Order creation is asynchronous, so the tracking event below fires right after
                // the request, before any result.
                PayManager.getInstance().addOrder(TSdkCore.getInstance().pId, payInfo.getSid(), payInfo.getRemark(), payInfo.getRoleName(),
                        payInfo.getProductId(), null, TSdkCore.getInstance().channelMark, payInfo.getCurrency(), payInfo.getRoleId(), new TSdkCallback() {
                            @Override
                            public final void onResult(SDKResult result) {
                                // Only 5008 is handled as an order created; any other code shows
                                // result.msg.
                                if(result.code == 5008){
                                    OrderData orderData;
                                    try {
                                        LogUtils.d("生成订单成功 --> "+ result.data);
                                        // Unparseable data shows a toast and leaves the ball
                                        // visible; null data makes Gson return null, which the
                                        // check below ignores.
                                        orderData = new Gson().fromJson(result.data, OrderData.class);
                                    } catch (JsonSyntaxException e) {
                                        LogUtils.d("handle create order data exception -> " + e.toString());
                                        // The toast text is fixed English rather than a resource,
                                        // and the return skips opening the payment page.
                                        ToastUtils.showShort("create order data parse exception.");
                                        e.printStackTrace();
                                        return;
                                    }

                                    if (orderData != null) {
                                        // manager.context is read when the result arrives, not
                                        // when the ball was clicked. The order's url, uid and
                                        // order id come from the server answer.
                                        Intent pay = new Intent(manager.context, WebActivity.class);
                                        pay.putExtra("url", orderData.getUrl());
                                        pay.putExtra("uid",orderData.getUid());
                                        pay.putExtra("order",orderData.getOrder_id());
                                        // type 2 plus the order extras marks this as the payment
                                        // launch for WebActivity.
                                        pay.putExtra("type", 2);
                                        // Server id, role name and product id come from PayInfo,
                                        // not from the order answer.
                                        pay.putExtra("s_id", payInfo.getSid());
                                        pay.putExtra("name", payInfo.getRoleName());
                                        pay.putExtra("productId", payInfo.getProductId());
                                        manager.context.startActivity(pay);

                                        // The ball is hidden only after the payment page has been
                                        // started.
                                        manager.hideFloatBall();
                                    }
                                }else {
                                    // Any other code leaves the ball visible and shows result.msg
                                    // as a short toast.
                                    ToastUtils.showShort(result.msg);
                                }
                            }
                        });

                /**
                 * 订阅打点
                 */
                TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_purchase", new HashMap<>());
                break;
            case 4:
                // The gift dialog needs a logged-in uid; the event is tracked even when the user
                // is not logged in.
                LoginDate loginData = UserManager.getInstance().loginDate;
                if (loginData != null) {
                    // The dialog gets TSdkCore's pId and the logged-in uid; nothing else from
                    // loginData is used.
                    new GiftDialog(manager.context, TSdkCore.getInstance().pId, loginData.getUid()).show();
                } else {
                    // A missing login shows the tling_sdk_login_first string resource as a toast
                    // instead of opening the dialog.
                    ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_login_first",manager.context));
                }
                /**
                 * 领取礼包事件统计
                 */
                TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_gift", new HashMap<>());
                break;
            case 5:
                // No login or payment data is needed; the dialog gets only the context.
                ServiceDialog serviceDialog = new ServiceDialog(manager.context);
                serviceDialog.show();

                /**
                 * 联系我们事件
                 */
                TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_kefu", new HashMap<>());
                break;
            case 7:
                // Opens the strategy dialog and logs no tracking event.
                GameStrategyDialog gameStrategyDialog = new GameStrategyDialog(manager.context);
                gameStrategyDialog.show();
                break;
        }
    }
}
