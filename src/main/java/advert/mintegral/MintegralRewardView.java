/*
 * Loads and plays a rewarded video and reports its lifecycle to a TRAdvertChannelCallback. The
 * constructor reads placement and unit ids from string resources and starts a first load at once.
 * showAd stores the callback and plays a ready video if there is one. Otherwise it sets
 * loadPending, tells the callback a load is under way, and starts a fresh load, and the listener
 * from loadAd plays the video once it arrives. loadPending is the shared flag that links a show
 * request to the next load result.
 */
package advert.mintegral;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.talriria.sdk.oversea.core.advert.TRAdvertBaseView;
import com.talriria.sdk.oversea.core.advert.TRAdvertChannelCallback;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

public final class MintegralRewardView extends TRAdvertBaseView {
    public MBRewardVideoHandler rewardVideoHandler;
    /**
     * Set by each showAd and read by every listener, so events from any handler go to the latest
     * caller. It stays null until the first showAd.
     */
    public TRAdvertChannelCallback callback;
    /**
     * True from a showAd that found no ready video until the next load result. It makes a
     * successful load play at once.
     */
    public boolean loadPending = false;
    public final String placementId;
    public final String unitId;
    public final String logTag = "TRMintegralRewardView";

    public MintegralRewardView(Activity activity) {
        super(activity);
        placementId = ResourcesUtils.getString("mintergral_placement_id", activity);
        unitId = ResourcesUtils.getString("mintergral_unit_id", activity);
        LogUtils.d("mintegral ads placement : " + placementId + " unitId :" + unitId);
        // Loading here lets a video be ready before the first showAd, so that call can play it
        // with no wait.
        loadAd();
    }

    public void loadAd() {
        // Every load creates a new handler and listener, replacing the earlier ones. Each listener
        // shows the video of its own handler.
        final MBRewardVideoHandler handler = new MBRewardVideoHandler(mContext, placementId, unitId);
        rewardVideoHandler = handler;
        RewardVideoListener videoListener = new RewardVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                Log.e(logTag, "onLoadSuccess: " + (TextUtils.isEmpty(mBridgeIds.getPlacementId()) ? "" : mBridgeIds.getPlacementId()) + "  " + mBridgeIds.getUnitId());
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                Log.e(logTag, "onVideoLoadSuccess: " + (TextUtils.isEmpty(mBridgeIds.getPlacementId()) ? "" : mBridgeIds.getPlacementId()) + "  " + mBridgeIds.getUnitId());
                // A video that loads while no show is waiting is only logged. It stays in its
                // handler until showAd finds it ready.
                if (callback != null && loadPending) {
                    callback.onLoadSuccess();
                    loadPending = false;
                    handler.show();
                }
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                // A waiting show is first told the load phase ended, then gets the error. Clearing
                // the flag keeps a later load from auto-playing for this failed request.
                if (loadPending) {
                    callback.onLoadSuccess();
                    loadPending = false;
                }
                Log.e(logTag, "onVideoLoadFail: " + errorMsg + " " + mBridgeIds.toString());
                if (callback != null) {
                    // Load failures carry this prefix; show failures below pass the SDK message
                    // through unchanged.
                    callback.onError("mintegral " + errorMsg);
                }
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                Log.e(logTag, "onAdShow:  " + mBridgeIds.toString());
                if (callback != null) {
                    callback.onShow();
                }
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                Log.e(logTag, "onAdClose: " + mBridgeIds.toString() + rewardInfo.toString());
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                Log.e(logTag, "onShowFail: " + errorMsg + " " + mBridgeIds.toString());
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                Log.e(logTag, "onVideoAdClicked : " + (TextUtils.isEmpty(mBridgeIds.getPlacementId()) ? "" : mBridgeIds.getPlacementId()) + "  " + mBridgeIds.getUnitId());
                if (callback != null) {
                    callback.onClick();
                }
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                Log.e(logTag, "onVideoComplete : " + (TextUtils.isEmpty(mBridgeIds.getPlacementId()) ? "" : mBridgeIds.getPlacementId()) + "  " + mBridgeIds.getUnitId());
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                Log.e(logTag, "onEndcardShow : " + (TextUtils.isEmpty(mBridgeIds.getPlacementId()) ? "" : mBridgeIds.getPlacementId()) + "  " + mBridgeIds.getUnitId());
            }
        };

        // The listener is attached before load() so the load result is delivered to it.
        rewardVideoHandler.setRewardVideoListener(videoListener);

        rewardVideoHandler.load();
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtils.getLayoutID("tling_mintegral_reward_view", mContext);
    }

    @Override
    public void showAd(Activity activity, TRAdvertChannelCallback channelCallback) {
        this.callback = channelCallback;
        // A ready video plays at once, with no onLoad notice or toast. Otherwise a new handler
        // replaces the current one. For example, if showAd runs twice before any load finishes,
        // the first handler to load plays and clears loadPending, and the second only becomes
        // ready for a later showAd.
        if (rewardVideoHandler != null && rewardVideoHandler.isReady()) {
            rewardVideoHandler.show();
        } else {
            loadPending = true;
            channelCallback.onLoad();
            loadAd();
        }
    }

    /**
     * Releases nothing; the current handler stays in rewardVideoHandler.
     */
    @Override
    public void dispose() {

    }
}
