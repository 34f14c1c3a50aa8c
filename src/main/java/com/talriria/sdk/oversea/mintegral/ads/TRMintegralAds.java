/*
 * Adapts the TRAbsAdvert contract to one shared MintegralAdvert instance. It creates that instance
 * lazily on first use and forwards both initialization and ad display to it, while hideAds does
 * nothing.
 */
package com.talriria.sdk.oversea.mintegral.ads;

import advert.mintegral.MintegralAdvert;

import android.app.Activity;

import com.talriria.sdk.oversea.core.advert.TRAbsAdvert;
import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;

public class TRMintegralAds extends TRAbsAdvert {
    @Override
    public void init(Activity activity) {
        // Creates the shared instance if it is absent, so either init or showAds can be called
        // first.
        if (MintegralAdvert.instance == null) {
            synchronized (MintegralAdvert.class) {
                MintegralAdvert.instance = new MintegralAdvert();
            }
        }
        MintegralAdvert.instance.init(activity);
    }

    @Override
    public void showAds(Activity activity, int type, TRAdvertCallBack callBack) {
        if (MintegralAdvert.instance == null) {
            synchronized (MintegralAdvert.class) {
                MintegralAdvert.instance = new MintegralAdvert();
            }
        }
        MintegralAdvert.instance.showAds(activity, type, callBack);
    }

    /**
     * Ignores every request, whatever the type.
     */
    @Override
    public void hideAds(int type) {

    }
}
