/*
 * Advert entry point for the Facebook channel. Each TRAbsAdvert call goes unchanged to the
 * FacebookAds singleton, which holds all the state, so instances of this class hold none.
 */
package com.talriria.sdk.oversea.facebook.ads;

import android.app.Activity;

import com.talriria.sdk.oversea.core.advert.TRAbsAdvert;
import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;

public class TRFacebookAds extends TRAbsAdvert {

    @Override
    public void init(Activity activity) {
        FacebookAds.getInstance().init(activity);
    }

    @Override
    public void showAds(Activity activity,int typeTag, TRAdvertCallBack callBack) {
        FacebookAds.getInstance().showAds(activity, typeTag, callBack);
    }

    @Override
    public void hideAds(int typeTag) {
        FacebookAds.getInstance().hideAds(typeTag);
    }

}
