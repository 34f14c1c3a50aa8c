// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which no registry
// serves here: only the members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import adstub.FullScreenAd;

/**
 * A loaded rewarded ad of one ad unit. It can be shown once; the reward is one "coin".
 */
public class RewardedAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private final String adUnitId;
    private FullScreenContentCallback contentCallback;
    private boolean shown = false;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdManagerAdRequest request,
                            final RewardedAdLoadCallback callback) {
        // The request is ignored here, while the real SDK sends its targeting with the ad request.
        FullScreenAd.load(adUnitId, new FullScreenAd.LoadListener() {
            @Override
            public void onLoaded() {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onAdFailedToLoad(new LoadAdError(code, message, DOMAIN));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            if (contentCallback != null) {
                contentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", DOMAIN));
            }
            return;
        }
        shown = true;
        FullScreenAd.show(activity, "Google rewarded ad " + adUnitId, new FullScreenAd.Listener() {
            @Override
            public void onShown() {
                if (contentCallback != null) {
                    contentCallback.onAdShowedFullScreenContent();
                    contentCallback.onAdImpression();
                }
            }

            @Override
            public void onClicked() {
                if (contentCallback != null) {
                    contentCallback.onAdClicked();
                }
            }

            @Override
            public void onRewarded() {
                // The reward is fixed in this stub, while a real RewardItem carries the amount and
                // type set for the ad unit.
                rewardListener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "coin";
                    }
                });
            }

            @Override
            public void onClosed() {
                if (contentCallback != null) {
                    contentCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
