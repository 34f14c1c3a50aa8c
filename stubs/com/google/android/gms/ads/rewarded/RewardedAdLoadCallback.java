// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which no registry
// serves here: only the members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
