/*
 * Advert entry point that forwards init and showAds to the GoogleAdsImpl singleton, while hideAds
 * does nothing.
 */
package com.talriria.sdk.oversea.google.ads;

import android.app.Activity;

import com.talriria.sdk.oversea.core.advert.TRAbsAdvert;
import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;

public class TRGoogleAds extends TRAbsAdvert {

    @Override
    public void init(Activity act) {
        GoogleAdsImpl.getInstance().init(act);
    }

    @Override
    public void hideAds(int adType) {

    }

    @Override
    public void showAds(Activity act, int adType, TRAdvertCallBack callback) {
        GoogleAdsImpl.getInstance().showAds(act, adType, callback);
    }

}
