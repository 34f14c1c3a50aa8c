/*
 * Keeps the Facebook channel's ad views in a map keyed by ad type and shows them through a
 * callback adapter. init creates the reward view under key 1, and creating it starts loading its
 * ad. Until init has run, showAds does nothing. showAds wraps the caller's TRAdvertCallBack in a
 * TRAdvertChannelCallback that passes each event on when a caller callback exists. While an ad
 * loads it shows a loading toast, and it ignores load success.
 */
package com.talriria.sdk.oversea.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.talriria.sdk.oversea.core.advert.TRAdvertBaseView;
import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;
import com.talriria.sdk.oversea.core.advert.TRAdvertChannelCallback;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.concurrent.ConcurrentHashMap;

public class FacebookAdsHelper {

    private static FacebookAdsHelper instance;

    private FacebookAdsHelper() {

    }

    public static FacebookAdsHelper getInstance() {
        if (instance == null) {
            // Locks on FacebookAds.class, the same monitor that FacebookAds.getInstance uses.
            synchronized (FacebookAds.class) {
                if (instance == null) {
                    instance = new FacebookAdsHelper();
                }
            }
        }
        return instance;
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int index = 0;
    private TRAdvertBaseView adView;
    /**
     * Keyed by the typeTag given to showAds; only key 1 is filled here.
     */
    private ConcurrentHashMap<Integer, TRAdvertBaseView> viewMap = new ConcurrentHashMap<>();
    private String tag = "TRFacebookAdsHelper";

    private void showView(Activity activity, TRAdvertBaseView view, TRAdvertChannelCallback callback) {
        // A view without a container can't show an ad, so the request is dropped and no callback
        // fires.
        if (view == null || view.getContainer() == null) {
            return;
        }
        view.showAd(activity, callback);
    }

    /**
     * Calling init again builds a new FacebookRewardView and replaces the one under key 1.
     */
    public void init(Activity activity) {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        this.layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.RGBA_8888);
        this.layoutParams.gravity = Gravity.CENTER;

        adView = new FacebookRewardView(activity);
        // The view starts loading its ad as soon as it is built, so the ad may already be ready at
        // the first showAds.
        viewMap.put(1, adView);
    }

    public void hideAds(int typeTag) {

    }

    public void showAds(Activity activity, int typeTag, TRAdvertCallBack callBack) {
        TRAdvertChannelCallback callback = new TRAdvertChannelCallback() {
            @Override
            public void onClick() {
                if (callBack != null) {
                    callBack.onClick();
                }
            }

            @Override
            public void onClosed() {
                if (callBack != null) {
                    callBack.onClosed();
                }
            }

            @Override
            public void onCompleted() {
                if (callBack != null) {
                    callBack.onCompleted();
                }
            }

            @Override
            public void onError(String error) {
                if (callBack != null) callBack.onError(error);
            }

            @Override
            public void onLoad() {
                // Toasts need the UI thread, so the message is posted there from whatever thread
                // reports the load.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(ResourcesUtils.getString("tling_sdk_ad_loading",activity));
                    }
                });
            }

            @Override
            public void onLoadSuccess() {}

            @Override
            public void onShow() {
                if (callBack != null) {
                    callBack.onShow();
                }
            }
        };

        if (viewMap.size() > 0) {
            // Any other typeTag is looked up but not shown, and no callback fires. adView keeps
            // the view last looked up, which may be null.
            this.adView = viewMap.get(typeTag);
            // 1: rewarded video
            if (typeTag == 1) {
                showView(activity, this.adView,callback);
            }
        }
    }
}
