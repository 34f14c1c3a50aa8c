// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which no registry
// serves here: only the members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
