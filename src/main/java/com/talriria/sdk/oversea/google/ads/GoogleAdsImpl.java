/*
 * Singleton bridge between the SDK's advert layer and the Google Mobile Ads SDK. init reads the
 * ads application id from the manifest meta-data, but only to log it. It then initializes
 * MobileAds and the consent manager, which in turn builds the rewarded ad view. showAds and
 * disposeAds pass straight through to AdConsentManager.
 */
package com.talriria.sdk.oversea.google.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talriria.sdk.oversea.core.advert.TRAbsAdvert;
import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

public class GoogleAdsImpl extends TRAbsAdvert {
    private static GoogleAdsImpl instance;
    /**
     * Shared log tag; AdConsentManager and RewardedAdView log under it too.
     */
    public static String TAG = "TRGoogleAdsImpl";

    private boolean initialized = false;

    private GoogleAdsImpl() {
    }

    private void initMobileAdsSdk(Activity act) {
        Log.d(TAG,"initializeMobileAdsSdk");
        // Initialization runs asynchronously and its status is only logged; the consent manager is
        // set up right away without waiting for it.
        MobileAds.initialize(act, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG,"onInitializationComplete " + initializationStatus);
            }
        });
        AdConsentManager.getInstance().init(act);
    }

    public static GoogleAdsImpl getInstance() {
        // Double-checked creation under the class lock, so only one instance is built.
        if (instance == null) {
            synchronized (GoogleAdsImpl.class) {
                if (instance == null) {
                    instance = new GoogleAdsImpl();
                }
            }
        }
        return instance;
    }

    public void disposeAds(){
        AdConsentManager.getInstance().dispose();
    }

    @Override
    public void init(Activity act) {

        String adsAppId = null;
        try {
            ApplicationInfo applicationInfo = act.getPackageManager()
                    .getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, in which case getString
            // throws NullPointerException.
            Bundle bundle = applicationInfo.metaData;
            adsAppId = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
            LogUtils.d(TAG,"google ads init ADID-->"+adsAppId);
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup of the app's own package should not fail; if it does, the checked exception
            // is rethrown unchecked and init stops before the ads SDK starts.
            throw new RuntimeException(e);
        }
        Log.d(TAG, "init ");
        initMobileAdsSdk(act);
    }

    @Override
    public void showAds(Activity act, int adType, TRAdvertCallBack callback) {
        AdConsentManager.getInstance().showAds(act,adType,callback);
    }

}
