/*
 * Lazily created singleton that starts the Audience Network SDK and passes ad display and hiding
 * on to FacebookAdsHelper. init must run before showAds, because the helper builds its ad views
 * there. Audience Network setup is skipped when the SDK reports it is already initialized, but the
 * helper is set up again on every call. Initialization results and ad errors only reach the log.
 */
package com.talriria.sdk.oversea.facebook.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.talriria.sdk.oversea.core.advert.TRAbsAdvert;
import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;

public class FacebookAds extends TRAbsAdvert implements AudienceNetworkAds.InitListener, AdListener {

    private static FacebookAds instance;

    private FacebookAds() {}

    /**
     * Double-checked locking, so concurrent first calls create a single instance.
     */
    public static FacebookAds getInstance() {
        if (instance == null) {
            synchronized (FacebookAds.class) {
                if (instance == null) {
                    instance = new FacebookAds();
                }
            }
        }
        return instance;
    }

    private String tag = "TRFacebookAdsHelper";
    private boolean initialized = false;

    @Override
    public void init(Activity activity) {
        // Integration problems are reported through callbacks instead of being thrown.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);

        if (!AudienceNetworkAds.isInitialized(activity)) {
            // The SDK debugger is turned on only when the application's flags mark it as
            // debuggable.
            if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                AdSettings.turnOnSDKDebugger(activity);
            }
            AudienceNetworkAds
                    .buildInitSettings(activity)
                    .withInitListener(this)
                    .initialize();
        }


        FacebookAdsHelper.getInstance().init(activity);
    }

    @Override
    public void showAds(Activity activity, int typeTag, TRAdvertCallBack callBack) {
        FacebookAdsHelper.getInstance().showAds(activity,typeTag, callBack);
    }

    @Override
    public void hideAds(int typeTag) {
        FacebookAdsHelper.getInstance().hideAds(typeTag);
    }

    @Override
    public void onError(Ad ad, AdError err) {
        Log.d(tag, "初始化失败 err-->" + err);
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Log.d(tag, "初始化 onInitialized -->" + result.getMessage());
    }
}
