/*
 * Contract of an analytics component: init runs once, then eventTracking runs for each event.
 */
package com.talriria.sdk.oversea.core.track;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Base of a channel's "TRACK" component, which sends events to that channel's analytics SDK.
 */
public abstract class TRAbsTrack {

    public abstract void eventTracking(Context context, String eventName, Map<String, Object> params);

    /**
     * Does nothing unless a channel overrides it.
     */
    public void init(Activity activity) {
    }
}
