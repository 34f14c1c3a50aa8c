/*
 * Contract an ad network implements: init once with an activity, then showAds for each request
 * with the ad type and the game's callback.
 */
package com.talriria.sdk.oversea.core.advert;

import android.app.Activity;

/**
 * Base of an ad network's "ADVERT" component: init at SDK init, showAds(activity, 1, callback)
 * shows a rewarded video.
 */
public abstract class TRAbsAdvert {

    public abstract void init(Activity activity);

    public abstract void showAds(Activity activity, int adType, TRAdvertCallBack callBack);

    /**
     * Does nothing unless a network overrides it.
     */
    public void hideAds(int adType) {
    }
}
