/*
 * Connects the ad SDK to the TRAbsAdvert framework. init reads the app id and key from string
 * resources and starts the SDK with a listener that only logs the result. It then stores a new
 * MintegralRewardView in the shared AdvertViewHolder, and building that view starts loading a
 * video. showAds later reuses that stored view and wraps the caller's callback in an
 * AdvertCallbackAdapter, so nothing is shown unless init ran first.
 */
package advert.mintegral;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.talriria.sdk.oversea.core.advert.TRAbsAdvert;
import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.Map;

public final class MintegralAdvert extends TRAbsAdvert {
    public static MintegralAdvert instance;

    @Override
    public void init(final Activity activity) {
        LogUtils.d("初始化Mintegral");
        String appId = ResourcesUtils.getString("mintergral_appid", activity);
        String appKey = ResourcesUtils.getString("mintergral_appkey", activity);

        // The SDK's outcome reaches only InitStatusListener. Nothing here waits for success before
        // the reward view below starts loading.
        final com.mbridge.msdk.system.MBridgeSDKImpl sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> sdkParams = sdk.getMBConfigurationMap(appId, appKey);
        sdk.init(sdkParams, activity, new InitStatusListener());

        // The second check inside the lock stops a thread that waited on the lock from replacing a
        // holder another thread has just created.
        if (AdvertViewHolder.instance == null) { // 同步代码块
            synchronized (AdvertViewHolder.class) {
                if (AdvertViewHolder.instance == null) {
                    AdvertViewHolder.instance = new AdvertViewHolder();
                }
            }
        }

        // Each init puts a fresh view in this holder, so showAds always uses the newest view and
        // its own load.
        AdvertViewHolder holder = AdvertViewHolder.instance;

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        final WindowManager.LayoutParams mIconParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.RGBA_8888);
        mIconParams.gravity = Gravity.CENTER;

        // 实例化
        holder.view = new MintegralRewardView(activity);
    }

    /**
     * plat is ignored; the single stored view serves every request.
     */
    @Override
    public void showAds(Activity activity, int plat, TRAdvertCallBack callback) {
        // The holder is created here too, so calling showAds before init does not fail. The view
        // is then null and the call does nothing.
        if (AdvertViewHolder.instance == null) { // 同步代码块
            synchronized (AdvertViewHolder.class) {
                if (AdvertViewHolder.instance == null) {
                    AdvertViewHolder.instance = new AdvertViewHolder();
                }
            }
        }

        AdvertViewHolder holder = AdvertViewHolder.instance;

        if (holder.view != null) {
            // A new adapter per call binds this call's callback and activity. showAd stores it as
            // the view's current callback, replacing the previous caller's.
            AdvertCallbackAdapter adapter = new AdvertCallbackAdapter(callback, activity);
            // If the base view has no container, the show is skipped with only a log line, and the
            // caller's callback hears nothing.
            if (holder.view.getContainer() != null) {
                holder.view.showAd(activity, adapter);
            } else {
                LogUtils.d("rewardview is null or container is null");
            }
        }
    }

    @Override
    public void hideAds(int plat) {

    }

    /**
     * Logs init success or failure. Neither outcome changes any state.
     */
    public static final class InitStatusListener implements SDKInitStatusListener {
        @Override
        public void onInitSuccess() {
            Log.e("SDKInitStatus", "onInitSuccess");
        }

        @Override
        public void onInitFail(String errMsg) {
            Log.e("SDKInitStatusFail", errMsg);
        }
    }
}
