/*
 * Loads and shows one Google rewarded ad at a time and maps its lifecycle onto a
 * TRAdvertChannelCallback. setup reads the ad unit id from resources and preloads an ad when
 * consent permits. showAd either shows the ready ad or marks a load as pending and starts one;
 * when that load arrives, the load callback shows it. Each showAd replaces the stored callback and
 * activity. rewardedAd is cleared after dismissal, a failed show, a failed load or dispose, and
 * dismissal starts a reload when consent allows.
 */
package com.talriria.sdk.oversea.google.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.talriria.sdk.oversea.core.advert.TRAdvertBaseView;
import com.talriria.sdk.oversea.core.advert.TRAdvertChannelCallback;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

public class RewardedAdView extends TRAdvertBaseView {

    /**
     * Holds a loaded ad that has not been shown yet; null means showAd must load one first.
     */
    private RewardedAd rewardedAd;
    /**
     * Set only by showAd, so a preload finishing before the first showAd finds it null and just
     * keeps the ad.
     */
    private TRAdvertChannelCallback callback;
    private String adUnitId = "";
    private ConsentInformation consentInfo;
    /**
     * True from a showAd that found no ready ad until the next load result arrives.
     */
    private boolean loadPending = false;
    private Activity activity;

    public RewardedAdView(Activity context) {
        super(context);
        setup(context);
    }

    /**
     * Attached to each ad as it loads, so every shown ad reports through it.
     */
    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            Log.d(GoogleAdsImpl.TAG, "Ad was clicked.");
            if (callback != null) {
                callback.onClick();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            Log.d(GoogleAdsImpl.TAG, "Ad dismissed fullscreen content.");
            // Cleared before any reload, so a showAd arriving during the reload takes the loading
            // path rather than showing a spent ad.
            rewardedAd = null;
            if (consentInfo.canRequestAds()) {
                loadAd(mContext);
            }
            if (callback != null) {
                callback.onClosed();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            Log.e(GoogleAdsImpl.TAG, "Ad failed to show fullscreen content.");
            // Don't forget to set the ad reference to null so you
            // don't show the ad a second time.
            rewardedAd = null;
            if (callback != null) {
                callback.onError(adError.getMessage());
            }
        }

        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            Log.d(GoogleAdsImpl.TAG, "Ad recorded an impression.");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            Log.d(GoogleAdsImpl.TAG, "Ad showed fullscreen content.");
        }
    };

    /**
     * A reward is reported to the callback as onCompleted; its amount and type are only logged.
     */
    private final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            // Handle the reward.
            int rewardAmount = rewardItem.getAmount();
            String rewardType = rewardItem.getType();
            Log.d(GoogleAdsImpl.TAG, "The user earned the reward. rewardAmount -->" + rewardAmount + " rewardType -->" + rewardType);
            if (callback != null) {
                callback.onCompleted();
            }
        }
    };

    private void setup(Activity activity) {
        this.activity = activity;
        // Ad unit id comes from a string resource named "google_unit_id" in the host app.
        adUnitId = ResourcesUtils.getString("google_unit_id", mContext);
        LogUtils.d("Google ads AD_UNIT_ID :" + adUnitId);
        consentInfo = UserMessagingPlatform.getConsentInformation(mContext);
        // Where consent already allows ad requests, an ad starts loading as soon as the view is
        // built, so one may be ready before the first showAd.
        if (consentInfo.canRequestAds()) {
            loadAd(mContext);
        }
    }

    /**
     * Each call starts an independent load, and its result overwrites rewardedAd whether or not it
     * was pending.
     */
    private void loadAd(Context context) {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        RewardedAd.load(context, adUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                        // Ad was loaded.
                        Log.d(GoogleAdsImpl.TAG, "onAdLoaded  -->" + ad);
                        // Example: showAd finds no ad, so loadPending is true and onLoad fires.
                        // When the ad loads, this sends onLoadSuccess and onShow, clears
                        // loadPending and shows the ad. A load with nothing pending only stores
                        // the ad.
                        if (callback != null) {
                            if (loadPending) {
                                callback.onLoadSuccess();
                                if (callback != null) {
                                    callback.onShow();
                                }
                                loadPending = false;
                                // Shows on the activity that the last showAd was given.
                                rewardedAd.show(activity, rewardListener);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d(GoogleAdsImpl.TAG, "onAdFailedToLoad  -->" + adError.toString() + loadPending);
                        rewardedAd = null;
                        if (callback != null) {
                            // A pending load that fails still gets onLoadSuccess to close the
                            // loading state; onError follows with the reason.
                            if (loadPending) {
                                callback.onLoadSuccess();
                                loadPending = false;
                            }
                        }
                        // onError fires on every failed load once a callback exists, including
                        // preloads after dismissal that had no showAd waiting.
                        if (callback != null) {
                            callback.onError("google " + adError.getMessage());
                        }
                    }
                });
    }

    /**
     * Drops only the ad reference; the callback and activity stay set.
     */
    @Override
    public void dispose() {
        rewardedAd = null;
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtils.getLayoutID("tling_google_reward_view", mContext);
    }


    /**
     * The callback is dereferenced without a check, so it must not be null. With an ad ready it
     * gets onShow and the ad shows at once; otherwise it gets onLoad and the ad shows when the
     * load completes.
     */
    @Override
    public void showAd(Activity activity, TRAdvertChannelCallback callback) {
        this.callback = callback;
        this.activity = activity;
        if (rewardedAd != null) {
            callback.onShow();
            rewardedAd.show(activity, rewardListener);
        } else {
            loadPending = true;
            callback.onLoad();
            loadAd(activity);
        }

    }
}
