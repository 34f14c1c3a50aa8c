// Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk), which no registry serves here: only
// the members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String errorMsg);
}
