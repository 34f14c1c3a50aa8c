// Stand-in for Facebook Audience Network (com.facebook.ads), which no registry serves here: only the
// members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.facebook.ads;

import android.content.Context;

public class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE,
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    static IntegrationErrorMode integrationErrorMode = IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE;
    static boolean debugger = false;

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    public static void turnOnSDKDebugger(Context context) {
        debugger = true;
    }
}
