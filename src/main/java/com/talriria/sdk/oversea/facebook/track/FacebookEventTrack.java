/*
 * Forwards tracking events to the Facebook App Events logger. init builds the logger from an
 * activity, and eventTracking must come after it: every logging branch checks the logger for null
 * and drops the event silently when it is missing. An event named "fb_mobile_purchase" goes
 * through logPurchase, with revenue and currency read from the map. Any other event goes through
 * logEvent, with the map copied into a Bundle of strings when it has entries.
 */
package com.talriria.sdk.oversea.facebook.track;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.talriria.sdk.oversea.core.track.TRAbsTrack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.Set;

public class FacebookEventTrack extends TRAbsTrack {
    /**
     * Lazily created single instance; getInstance creates and reads it under the class lock on
     * every call.
     */
    private static FacebookEventTrack instance;
    private AppEventsLogger logger;

    private FacebookEventTrack() {
    }

    public static FacebookEventTrack getInstance() {
        synchronized (FacebookEventTrack.class) {
            if (instance == null) {
                instance = new FacebookEventTrack();
            }
            return instance;
        }
    }

    @Override
    public void eventTracking(Context context, String eventName, Map map) {

        if ("fb_mobile_purchase".equals(eventName)) {
            if (null != map) {
                try {
                    // Revenue is parsed from the value's string form, so 4.99 becomes "4.99", then
                    // the double 4.99, then a BigDecimal. A missing key yields "null", which
                    // throws NumberFormatException; the catch below then drops the purchase
                    // without logging it.
                    BigDecimal revenue = BigDecimal.valueOf(Double.valueOf(String.valueOf(map.get("revenue"))));
                    LogUtils.d("Facebook 上报金额为 -->" + revenue.floatValue());
                    // The value must be an ISO 4217 code such as "USD"; any other string throws
                    // IllegalArgumentException, and the catch below drops the purchase.
                    Currency theCurrency = Currency.getInstance(String.valueOf(map.get("currency")));
                    Bundle params = new Bundle();
                    StringBuilder stringBuilder = new StringBuilder();
                    Set<Map.Entry> dataSet = map.entrySet();
                    for (Map.Entry entry : dataSet) {
                        // Every entry is copied as a string, including revenue and currency, so
                        // they appear both as logPurchase arguments and as parameters. Keys must
                        // be Strings or the cast throws ClassCastException.
                        params.putString((String) entry.getKey(), String.valueOf(entry.getValue()));
                        stringBuilder.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
                    }
                    if(logger!=null){
                        logger.logPurchase(revenue, theCurrency, params);
                        LogUtils.d("Facebook 上报事件为 -->" + eventName + ".Bundle数据-->" + stringBuilder.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.d("支付参数为空");
            }

        } else {
            // An empty map is handled like null, so the event is logged by name only.
            if (null != map && !map.isEmpty()) {
                Bundle params = new Bundle();
                StringBuilder stringBuilder = new StringBuilder();
                Set<Map.Entry> dataSet = map.entrySet();
                for (Map.Entry entry : dataSet) {
                    // This branch has no try block, so a non-String key throws ClassCastException
                    // out to the caller.
                    params.putString((String) entry.getKey(), String.valueOf(entry.getValue()));
                    stringBuilder.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
                }
                if(logger!=null){
                    logger.logEvent(eventName, params);
                    LogUtils.d("Facebook 上报事件为 -->" + eventName + ".Bundle数据-->" + stringBuilder.toString());
                }
            } else {
                if(logger!=null){
                    logger.logEvent(eventName);
                    LogUtils.d("Facebook 上报事件为 -->" + eventName);
                }
            }
        }
    }

    @Override
    public void init(Activity act) {
        logger = AppEventsLogger.newLogger(act);
    }
}
