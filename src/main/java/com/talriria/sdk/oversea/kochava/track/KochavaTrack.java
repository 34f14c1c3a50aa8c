/*
 * Forwards game tracking events to Kochava through a lazily created singleton that holds no state
 * and has no init step. fb_mobile_purchase becomes a Kochava PURCHASE event built from the
 * goods_name, order_id, revenue, currency and pay_order_id parameters. Any other event is sent as
 * a named event. If that event has parameters, they are flattened into one string.
 */
package com.talriria.sdk.oversea.kochava.track;

import android.content.Context;
import android.os.Bundle;

import com.kochava.tracker.events.Event;
import com.kochava.tracker.events.EventApi;
import com.kochava.tracker.events.EventType;
import com.talriria.sdk.oversea.core.track.TRAbsTrack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KochavaTrack extends TRAbsTrack {

    private KochavaTrack() {

    }

    private static KochavaTrack instance;

    public static KochavaTrack getInstance() {
        synchronized (KochavaTrack.class) {
            if (instance == null) {
                instance = new KochavaTrack();
            }
            return instance;
        }
    }

    @Override
    public void eventTracking(Context context, String eventName, Map paramMap) {
        // Assigned and sent only in the non-purchase branch. The purchase path builds and sends
        // its event inline.
        EventApi event;
        if ("fb_mobile_purchase".equals(eventName)) {
            // A null map only logs a message, and no purchase event is sent.
            if (paramMap != null) {// 如果是支付事件
                Bundle bundle = new Bundle();
                Double revenue = null;
                // Any failure while building the purchase is caught and printed, and then nothing
                // is sent. For example, a missing revenue becomes "null", and Double.valueOf then
                // throws NumberFormatException.
                try {
                    revenue = Double.valueOf(String.valueOf(paramMap.get("revenue")));
                    LogUtils.d("Kochava 上报金额为 -->" + revenue.floatValue());
                    // Missing keys become the literal string "null" through String.valueOf. An
                    // absent order_id, for example, is sent as "null".
                    String currency = String.valueOf(paramMap.get("currency"));
                    LogUtils.d("Kochava 上报货币为 -->" + currency);
                    String orderId = String.valueOf(paramMap.get("order_id"));
                    String goodsName = String.valueOf(paramMap.get("goods_name"));
                    String payOrderId = String.valueOf(paramMap.get("pay_order_id"));
                    StringBuilder valueBuilder = new StringBuilder();
                    Set<Map.Entry<String, Object>> entries = paramMap.entrySet();
                    for (Map.Entry<String, Object> entry : entries) {
                        bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                        valueBuilder.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");

                    }
                    Event.buildWithEventType(EventType.PURCHASE)
                            .setName(goodsName)
                            .setOrderId(orderId)
                            .setPrice(revenue)
                            .setCurrency(currency)
                            .setDate(payOrderId)
                            .send();
                    // Only valueBuilder's "{ key : value}" text is logged for the purchase.
                    LogUtils.d("Kochava 上报事件为 -->" +
                            eventName +
                            ".Bundle数据-->" +
                            valueBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.d("支付参数为空");
            }
        } else {
            if (paramMap != null && !paramMap.isEmpty()) {
                HashMap<String, String> hashMap = new HashMap<>();
                StringBuilder valueBuilder = new StringBuilder();
                Set<Map.Entry<String, Object>> entries = paramMap.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    hashMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                    valueBuilder.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
                }
                // Each parameter becomes a "{ key : value}" segment in map iteration order. For
                // example, level=5 gives "{ level : 5}", and the joined text is passed through
                // setDate.
                event = Event.buildWithEventName(eventName).setDate(valueBuilder.toString());
            } else {
                event = Event.buildWithEventName(eventName);
            }
            // Sent for both cases, so a null or empty map still produces a bare named event.
            event.send();
        }
    }
}
