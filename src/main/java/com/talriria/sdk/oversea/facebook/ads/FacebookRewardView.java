/*
 * Wraps one Audience Network rewarded video ad and turns its events into TRAdvertChannelCallback
 * calls. Loading starts in the constructor. If the ad is ready, showAd shows it at once. Otherwise
 * showAd marks a pending show, reports onLoad and reloads, and onAdLoaded then finishes the show.
 * The callback from the latest showAd receives all later events.
 */
package com.talriria.sdk.oversea.facebook.ads;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.talriria.sdk.oversea.core.advert.TRAdvertBaseView;
import com.talriria.sdk.oversea.core.advert.TRAdvertChannelCallback;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

public class FacebookRewardView extends TRAdvertBaseView implements  RewardedVideoAdListener {
    private TRAdvertChannelCallback callback;
    private String tag = "TRFacebookRewardView";

    private RewardedVideoAd rewardedVideoAd;
    private String placementId = "";
    /**
     * True only between a showAd that found no usable ad and the next load result, so an ad that
     * finishes preloading on its own is not shown.
     */
    private boolean loadPending = false;

    @Override
    public int getLayoutId() {
        return ResourcesUtils.getLayoutID("tling_facebook_reward_view",mContext);
    }

    public FacebookRewardView(Context context) {
        super(context);
        loadAd();
    }

    /**
     * Reads the placement ID from resources on every load and destroys the previous ad first, so
     * only one RewardedVideoAd is live at a time.
     */
    private void loadAd(){
        placementId = ResourcesUtils.getString("facebook_placement_id",mContext);
        LogUtils.d("facebook ads placementId :"+ placementId);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        this.rewardedVideoAd = new RewardedVideoAd(mContext, placementId);
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig().withAdListener(this)
                .withFailOnCacheFailureEnabled(true)
                .build();
        rewardedVideoAd.loadAd(loadAdConfig);
    }

    @Override
    public void showAd(Activity activity,TRAdvertChannelCallback callback) {
        this.callback = callback;
        // An ad that never loaded, or that the SDK has invalidated, can't be shown, so a fresh
        // load starts and the show waits for onAdLoaded.
        if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()
                || rewardedVideoAd.isAdInvalidated()) {
            loadPending = true;
            if (this.callback != null) {
                this.callback.onLoad();
            }
            loadAd();
        }else {
            if (this.callback != null) {
                this.callback.onShow();
            }
            rewardedVideoAd.show();
        }
    }

    @Override
    public void dispose() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // onLoadSuccess comes first so the caller can end its loading state; then onShow comes
        // before show, as in showAd's direct path.
        if (callback != null & loadPending) {
            this.callback.onLoadSuccess();
            loadPending = false;
            this.callback.onShow();
            rewardedVideoAd.show();
        }
        LogUtils.d(tag, "load Reward Ad onAdLoaded -->" + ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtils.d(tag, "load Reward Ad onAdClicked -->" + ad);
        if (this.callback != null) {
            this.callback.onClick();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LogUtils.d(tag, "load Reward Ad onLoggingImpression -->" + ad);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtils.e(tag, "load Reward Ad onError -->" + adError.getErrorMessage());
        if (this.callback != null) {
            callback.onError("facebook " + adError.getErrorMessage());
        }
        // Even after an error, a pending show still sends onLoadSuccess and clears the flag, so
        // the caller's loading state ends and a later load doesn't show the ad unasked.
        if (this.callback != null & loadPending) {
            this.callback.onLoadSuccess();
            loadPending = false;
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        LogUtils.d(tag, "onRewardedVideoClosed ");
        if (callback != null) {
            callback.onClosed();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        LogUtils.d(tag, "onRewardedVideoCompleted ");
        if (callback != null) {
            callback.onCompleted();
        }
    }
}
