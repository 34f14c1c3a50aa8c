// Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk), which no registry serves here: only
// the members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.mbridge.msdk.system;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK object MBridgeSDKFactory hands out: builds the configuration map and initialises.
 */
public class MBridgeSDKImpl {
    public static final String APP_ID = "MBridge_appid";
    public static final String APP_KEY = "MBridge_appkey";

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(final Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.get(APP_ID)) || TextUtils.isEmpty(config.get(APP_KEY))) {
                    listener.onInitFail("appId or appKey is empty");
                } else {
                    listener.onInitSuccess();
                }
            }
        });
    }
}
