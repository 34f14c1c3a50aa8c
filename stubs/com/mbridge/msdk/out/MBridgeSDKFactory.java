// Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk), which no registry serves here: only
// the members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.mbridge.msdk.out;

import com.mbridge.msdk.system.MBridgeSDKImpl;

public class MBridgeSDKFactory {
    private static MBridgeSDKImpl sdk;

    public static synchronized MBridgeSDKImpl getMBridgeSDK() {
        if (sdk == null) {
            sdk = new MBridgeSDKImpl();
        }
        return sdk;
    }
}
