// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which no registry
// serves here: only the members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
    }
}
