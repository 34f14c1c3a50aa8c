/*
 * Sends game tracking events to Firebase Analytics through a lazily created singleton. init sets
 * the analytics handle and must run before any eventTracking call. The purchase event
 * fb_mobile_purchase is logged as Firebase's EARN_VIRTUAL_CURRENCY. That event carries every
 * parameter as a string plus a numeric VALUE and a CURRENCY. Any other event is logged under its
 * own name with its parameters as strings.
 */
package com.talriria.sdk.oversea.google.track;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talriria.sdk.oversea.core.track.TRAbsTrack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirebaseTrack extends TRAbsTrack {

    private static FirebaseTrack instance;
    /**
     * Stays null until init runs, and eventTracking uses it without a check.
     */
    private FirebaseAnalytics analytics;

    private FirebaseTrack() {
        //实例化
    }

    public static FirebaseTrack getInstance() {
        synchronized (FirebaseTrack.class) {
            if (instance == null) {
                instance = new FirebaseTrack();
            }
            return instance;
        }
    }

    @Override
    public void eventTracking(Context context, String eventName, Map paramMap) {
        Bundle bundle = new Bundle();
        // 如果是支付事件
        if ("fb_mobile_purchase".equals(eventName)) {

            StringBuilder valueBuilder = new StringBuilder();
            Set<Map.Entry<String, Object>> entries = paramMap.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                // Every entry is copied as a string, so a revenue of 4.99 also appears as the
                // string "4.99" under the key "revenue".
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));

                valueBuilder.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }

            // revenue is parsed as a double, so "4.99" is stored as 4.99.
            double revenue = Double.valueOf(paramMap.get("revenue").toString()).doubleValue();
            // VALUE and CURRENCY are set after the loop, so they replace any map entries copied
            // under the same keys.
            bundle.putDouble( FirebaseAnalytics.Param.VALUE, revenue);
            // A missing currency becomes the literal string "null" through String.valueOf.
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, String.valueOf(paramMap.get("currency")));

            analytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY,
                    bundle);
            LogUtils.d("Firebase 上报事件为 -->" + eventName + ".Bundle数据-->" + valueBuilder.toString());

        } else {
            // A null or empty map still logs the event, with an empty bundle.
            if (paramMap != null && !paramMap.isEmpty()) {
                HashMap<String, String> hashMap = new HashMap<>();
                StringBuilder valueBuilder = new StringBuilder();
                Set<Map.Entry<String, Object>> entries = paramMap.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    hashMap.put(entry.getKey(), String.valueOf(entry.getValue()));

                    valueBuilder.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
                analytics.logEvent(eventName, bundle);
                LogUtils.d("Firebase 上报事件为 -->" + eventName + ".Bundle数据-->" + valueBuilder.toString());
            } else {
                analytics.logEvent(eventName, bundle);
                LogUtils.d("Firebase 上报事件为 -->" + eventName);
            }
        }
    }

    @Override
    public void init(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
        LogUtils.d("Google 上报事件初始化");
    }


}
