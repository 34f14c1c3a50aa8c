/*
 * Rotates ad requests over the channel names it was given. Each showAd takes the channel at the
 * cursor, creates that channel's ADVERT component through TLComponentFactory and hands it the
 * request. When there is nothing to show, it reports an error to the game's callback instead.
 */
package com.talriria.sdk.oversea.core.advert;

import android.app.Activity;

import com.talriria.sdk.oversea.core.channel.TLComponentFactory;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;

/**
 * Picks among the ad channels the server enabled at init. The channels take turns: each showAd
 * goes to the next one in the list.
 */
public class AdVertHelper {
    private final ArrayList<String> channels;
    /**
     * Round-robin cursor; it grows on every pick, and the modulo maps it back into the list.
     */
    private int next = 0;

    public AdVertHelper(ArrayList<String> channels) {
        this.channels = channels;
    }

    public void showAd(Activity activity, int adType, TRAdvertCallBack callBack) {
        TRAbsAdvert advert = null;
        if (!channels.isEmpty()) {
            // Example: with ["Google", "Mintegral"], successive calls pick Google (0 % 2),
            // Mintegral (1 % 2), then Google again (2 % 2).
            String channel = channels.get(next % channels.size());
            next++;
            LogUtils.d("展示广告渠道 ==" + channel);
            // A new component is created on each call. The cursor has already moved, so a channel
            // that yields null is skipped on the next call, not retried.
            advert = (TRAbsAdvert) TLComponentFactory.createComponent(channel, "ADVERT");
        }
        // Reached for an empty list and for a failed creation; with no callback the request ends
        // silently.
        if (advert == null) {
            if (callBack != null) {
                callBack.onError("no advert channel");
            }
            return;
        }
        advert.showAds(activity, adType, callBack);
    }
}
