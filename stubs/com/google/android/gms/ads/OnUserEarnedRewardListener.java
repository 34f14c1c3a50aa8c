// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which no registry
// serves here: only the members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
