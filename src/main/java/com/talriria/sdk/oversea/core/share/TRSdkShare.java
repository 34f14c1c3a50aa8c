/*
 * Looks up the channel's share component by channel name and delegates to it, falling back to a
 * direct error result.
 */
package com.talriria.sdk.oversea.core.share;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.channel.TLComponentFactory;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;
import com.talriria.sdk.oversea.core.utils.LogUtils;

/**
 * Hands a share to the SHARE component of the named channel ("Facebook", ...), which reports the
 * result. A channel without a SHARE component answers the game with 400 at once.
 */
public final class TRSdkShare {

    private static TRSdkShare instance;

    public static synchronized TRSdkShare getInstance() {
        if (instance == null) {
            instance = new TRSdkShare();
        }
        return instance;
    }

    public void share(Activity activity, String type, TRShareContent content, TSdkCallback callback) {
        LogUtils.d("share type -->" + type + ", content -->" + content);
        // The cast needs the channel's SHARE component to extend TRAbsShare; a null result means
        // the channel has none.
        TRAbsShare share = (TRAbsShare) TLComponentFactory.createComponent(type, SDKConstants.MODULE_SHARE);
        if (share != null) {
            share.share(activity, content, callback);
        } else if (callback != null) {
            // The error carries the channel name as its data: type Facebook with no component
            // gives 400 with data Facebook.
            ResultDispatcher.dispatchResult(400, type, "share not supported by channel " + type, callback);
        }
    }
}
