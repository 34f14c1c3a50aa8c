// Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk), which no registry serves here: only
// the members the SDK calls. Ads come from adstub.FullScreenAd (no network).
package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;

import adstub.FullScreenAd;

/**
 * Loads and shows the reward videos of one unit. A loaded video is shown once.
 */
public class MBRewardVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready = false;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        FullScreenAd.load(ids.getUnitId(), new FullScreenAd.LoadListener() {
            @Override
            public void onLoaded() {
                ready = true;
                if (listener != null) {
                    // This stub sends onLoadSuccess and onVideoLoadSuccess together once its ad is
                    // ready. In the Mintegral SDK, onLoadSuccess comes when the ad data arrives,
                    // and onVideoLoadSuccess comes only after the video itself has downloaded.
                    listener.onLoadSuccess(ids);
                    listener.onVideoLoadSuccess(ids);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (listener != null) {
                    listener.onVideoLoadFail(ids, message);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready || !(context instanceof Activity)) {
            if (listener != null) {
                listener.onShowFail(ids, "video is not ready");
            }
            return;
        }
        ready = false;
        FullScreenAd.show((Activity) context, "Mintegral reward video " + ids.getUnitId(),
                new FullScreenAd.Listener() {
                    private boolean complete = false;

                    @Override
                    public void onShown() {
                        if (listener != null) {
                            listener.onAdShow(ids);
                        }
                    }

                    @Override
                    public void onClicked() {
                        if (listener != null) {
                            listener.onVideoAdClicked(ids);
                        }
                    }

                    @Override
                    public void onRewarded() {
                        complete = true;
                        if (listener != null) {
                            listener.onVideoComplete(ids);
                            listener.onEndcardShow(ids);
                        }
                    }

                    @Override
                    public void onClosed() {
                        if (listener != null) {
                            listener.onAdClose(ids, new RewardInfo(complete));
                        }
                    }
                });
    }
}
