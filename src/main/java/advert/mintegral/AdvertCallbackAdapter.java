/*
 * Passes the ad channel's events on to the app's TRAdvertCallBack. Error, click, show, completion
 * and close are forwarded only when a callback was given. A load start instead shows a long toast,
 * and load success is not passed on.
 */
package advert.mintegral;

import android.app.Activity;

import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;
import com.talriria.sdk.oversea.core.advert.TRAdvertChannelCallback;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

public final class AdvertCallbackAdapter implements TRAdvertChannelCallback {
    public final TRAdvertCallBack callback;
    public final Activity activity;

    public AdvertCallbackAdapter(TRAdvertCallBack callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        // A null app callback is allowed. Each forwarding method then drops its event without
        // error.
        if (callback != null) {
            callback.onError(message);
        }
    }

    @Override
    public void onClick() {
        if (callback != null) {
            callback.onClick();
        }
    }

    @Override
    public void onLoad() {
        // The toast is posted to the activity's UI thread, so it appears whichever thread reports
        // the load.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLong(ResourcesUtils.getString("tling_sdk_ad_loading", activity));
            }
        });
    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onShow() {
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onCompleted();
        }
    }

    @Override
    public void onClosed() {
        if (callback != null) {
            callback.onClosed();
        }
    }


}
