// Stand-in for Facebook Audience Network (com.facebook.ads), which no registry serves here: only the
// members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.facebook.ads;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
