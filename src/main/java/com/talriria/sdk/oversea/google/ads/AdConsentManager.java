/*
 * Singleton that owns the Google User Messaging Platform consent request and the one rewarded ad
 * view. init must run first. It reads the consent information, starts the asynchronous consent
 * request, which only logs any form error, and builds the RewardedAdView. showAds then hands each
 * request to that view. It wraps the caller's TRAdvertCallBack in a channel callback that relays
 * show, error, click, completion and close, and turns the loading notice into a toast on the UI
 * thread.
 */
package com.talriria.sdk.oversea.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.talriria.sdk.oversea.core.advert.TRAdvertBaseView;
import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;
import com.talriria.sdk.oversea.core.advert.TRAdvertChannelCallback;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

public class AdConsentManager{
    /**
     * Receives null when consent was resolved without error, or the FormError from either the
     * consent info update or the form.
     */
    public interface ConsentCallback {
        void onConsentResult(FormError formError);
    }

    private ConsentInformation consentInfo;
    private WindowManager.LayoutParams layoutParams;
    private TRAdvertBaseView rewardView;
    private WindowManager windowManager;
    private static AdConsentManager instance;
    private AdConsentManager() {

    }

    /**
     * Does nothing, and calls no callback, when the view or the container from its base class is
     * missing.
     */
    private void showRewardView(Activity context, TRAdvertChannelCallback callback){
        if(rewardView==null||rewardView.getContainer()==null){
            LogUtils.d("rewardview is null or container is null");
            return;
        }
        rewardView.showAd(context, callback);
    }

    /**
     * Lazily creates the single instance, re-checking under the class lock so that only one is
     * built.
     */
    public static AdConsentManager getInstance(){
        if(instance==null){
            synchronized (AdConsentManager.class){
                if(instance==null){
                    instance = new AdConsentManager();
                }
            }
        }
        return instance;
    }

    private void initRewardView(Activity context) {
        LogUtils.d(GoogleAdsImpl.TAG,"loadRewardedAd");
        // Full-screen parameters of the last application window type that neither take focus nor
        // hold touches falling outside the window.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);

        layoutParams.gravity = Gravity.CENTER;
        // Constructing the view starts an ad load at once only where consent already allows ad
        // requests; requestConsent is asynchronous and has no answer yet.
        rewardView = new RewardedAdView(context);

    }

    public void dispose(){
        if(rewardView!=null){
            rewardView.dispose();
        }
    }

    /**
     * consentInfo must be assigned before requestConsent, which calls
     * consentInfo.requestConsentInfoUpdate without a null check.
     */
    public void init(Activity activity){
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        requestConsent(activity, new ConsentCallback() {
            @Override
            public void onConsentResult(FormError formError) {
                // Handle the error.
                if (formError != null) {
                    Log.w(GoogleAdsImpl.TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                }
            }
        });
        initRewardView(activity);
    }

    /**
     * adType is not read; every request goes to the rewarded view. Before init, rewardView is null
     * and the request is dropped without any callback.
     */
    public void showAds(Activity activity, int adType, TRAdvertCallBack callBack) {
        if(rewardView!=null){
            showRewardView(activity, new TRAdvertChannelCallback() {
                @Override
                public void onLoad() {
                    // The channel's onLoad is raised synchronously from showAd on the caller's
                    // thread, so the toast is posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong(ResourcesUtils.getString("tling_sdk_ad_loading",activity));
                        }
                    });
                }

                @Override
                public void onShow() {
                    if(callBack != null){
                        callBack.onShow();
                    }
                }

                // The load result is not passed on; the caller next hears onShow or onError.
                @Override
                public void onLoadSuccess() {

                }

                @Override
                public void onError(String msg) {
                    if(callBack != null) {
                        callBack.onError(msg);
                    }
                }

                @Override
                public void onClick() {
                    if(callBack != null) {
                        callBack.onClick();
                    }
                }

                @Override
                public void onCompleted() {
                    if(callBack != null) {
                        callBack.onCompleted();
                    }
                }

                @Override
                public void onClosed() {
                    if(callBack != null) {
                        callBack.onClosed();
                    }
                }
            });
        }
    }


    /**
     * Updates consent information first. Only on success does it load the form and show it when
     * the platform says one is required. A failed update skips the form and hands its error
     * straight to the callback.
     */
    public void requestConsent(Activity activity, ConsentCallback callback) {
        // Debug settings carry a hashed test device id; the platform applies debug behaviour only
        // on the matching device.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInfo.requestConsentInfoUpdate(activity, params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                            formError -> callback.onConsentResult(formError)
                    );
                },
                requestConsentError -> callback.onConsentResult(requestConsentError)
        );
    }
}
