/*
 * Contract that every share component implements; TRSdkShare casts the factory's component to this
 * type and calls share.
 */
package com.talriria.sdk.oversea.core.share;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;

/**
 * Base of a channel's SHARE component (registered in the channel config, built by
 * TLComponentFactory): shares the content and reports the result to the game callback.
 */
public abstract class TRAbsShare {

    /**
     * The callback is passed through unchanged from TRSdkShare and may be null.
     */
    public abstract void share(Activity activity, TRShareContent content, TSdkCallback callback);
}
