/*
 * Base for a view-backed ad: subclasses name a layout and implement showAd, which reports through
 * TRAdvertChannelCallback; dispose is an optional cleanup hook.
 */
package com.talriria.sdk.oversea.core.advert;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holder of one channel's ad. The constructor stores the context and inflates getLayoutId() into
 * the container; without that layout the container stays null and the helpers show no ad.
 */
public abstract class TRAdvertBaseView {
    protected Context mContext;
    private View container;

    public TRAdvertBaseView(Context context) {
        mContext = context;
        // Called from the base constructor before the subclass's field initializers run, so it
        // must not read subclass fields.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // Inflated with a null parent, so the root's layout params are not applied until the
            // view is added somewhere.
            container = LayoutInflater.from(context).inflate(layoutId, null);
        }
    }

    public View getContainer() {
        return container;
    }

    public abstract int getLayoutId();

    public abstract void showAd(Activity activity, TRAdvertChannelCallback callback);

    public void dispose() {
    }
}
