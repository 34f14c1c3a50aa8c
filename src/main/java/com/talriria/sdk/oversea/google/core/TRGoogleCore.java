/*
 * Google component called by the SDK core. init and onResume are delegated to the GoogleCoreImpl
 * singleton. dispose first releases that singleton's pay manager and then the ads singleton. The
 * Play services availability check is answered here directly.
 */
package com.talriria.sdk.oversea.google.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.SdkAbsCore;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.google.ads.GoogleAdsImpl;

public class TRGoogleCore extends SdkAbsCore {


    @Override
    public void init(Activity activity, final TSdkCallback callback) {
        LogUtils.d("google 初始化");
        GoogleCoreImpl.getInstance().init(activity, callback);
    }

    @Override
    public void dispose() {
        GoogleCoreImpl.getInstance().dispose();
        GoogleAdsImpl.getInstance().disposeAds();
    }


    @Override
    public boolean isGooglePlayServiceAvailable(Context activity) {
        // A null context counts as "unavailable" and is not passed on to GoogleApiAvailability.
        if (activity == null) {
            return false;
        }
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Any status other than SUCCESS, such as a missing Play services install or one that needs
        // an update, yields false.
        return googleApiAvailability.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    @Override
    public void onResume() {
        GoogleCoreImpl.getInstance().onResume();
    }
}
