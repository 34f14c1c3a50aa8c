// Stand-in for Facebook Audience Network (com.facebook.ads), which no registry serves here: only the
// members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;

import adstub.FullScreenAd;

/**
 * One rewarded video of a placement: loaded once, shown once (then it needs a new load).
 */
public class RewardedVideoAd implements Ad {

    public interface RewardedVideoLoadAdConfig {
    }

    public class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withFailOnCacheFailureEnabled(boolean enabled) {
            // The flag is ignored here. In Audience Network it makes the load fail when the video
            // cannot be cached.
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new LoadConfig(listener);
        }
    }

    private static final class LoadConfig implements RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        LoadConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = ((LoadConfig) config).listener;
        FullScreenAd.load(placementId, new FullScreenAd.LoadListener() {
            @Override
            public void onLoaded() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(RewardedVideoAd.this);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (!destroyed && listener != null) {
                    listener.onError(RewardedVideoAd.this, new AdError(code == 3 ? 1001 : 1002, message));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        // Only destroy() sets this in the stub, whereas the real ad also reports invalidated once
        // a loaded ad has expired.
        return destroyed;
    }

    /** Shows the loaded video over the activity the ad was made with; false when none is loaded. */
    public boolean show() {
        if (!loaded || destroyed || !(context instanceof Activity)) {
            return false;
        }
        loaded = false;
        FullScreenAd.show((Activity) context, "Audience Network rewarded video " + placementId,
                new FullScreenAd.Listener() {
                    @Override
                    public void onShown() {
                        if (listener != null) {
                            listener.onLoggingImpression(RewardedVideoAd.this);
                        }
                    }

                    @Override
                    public void onClicked() {
                        if (listener != null) {
                            listener.onAdClicked(RewardedVideoAd.this);
                        }
                    }

                    @Override
                    public void onRewarded() {
                        if (listener != null) {
                            listener.onRewardedVideoCompleted();
                        }
                    }

                    @Override
                    public void onClosed() {
                        if (listener != null) {
                            listener.onRewardedVideoClosed();
                        }
                    }
                });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
