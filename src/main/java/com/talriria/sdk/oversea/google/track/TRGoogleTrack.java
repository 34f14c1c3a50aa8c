/*
 * Passes each TRACK call unchanged to FirebaseTrack.getInstance() and keeps no state of its own.
 */
package com.talriria.sdk.oversea.google.track;

import android.app.Activity;
import android.content.Context;

import com.talriria.sdk.oversea.core.track.TRAbsTrack;

import java.util.Map;

/**
 * Google's "TRACK" component: forwards to the FirebaseTrack singleton, so every new instance
 * (GoogleCoreImpl and the component factory each make one) uses the same Firebase handle.
 */
public class TRGoogleTrack extends TRAbsTrack {

    @Override
    public void eventTracking(Context context, String eventName, Map<String, Object> params) {
        FirebaseTrack.getInstance().eventTracking(context, eventName, params);
    }

    @Override
    public void init(Activity activity) {
        FirebaseTrack.getInstance().init(activity);
    }
}
