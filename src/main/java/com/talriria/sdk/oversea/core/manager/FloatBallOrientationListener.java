/*
 * Listens to device orientation sensor events and acts only when the configuration orientation
 * differs from the value stored on FloatWindowManager. It records the new value there, so the
 * manager's orientation field is the state shared between calls. A showing float ball is then
 * reset. As with any OrientationEventListener, no events arrive until enable() is called.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

import util.ScreenUtils;

public final class FloatBallOrientationListener extends OrientationEventListener {

    public final FloatWindowManager manager;

    public final Context context;

    /**
     * Takes two Activity parameters: the first feeds the sensor listener, and the second is kept
     * as the context whose configuration and screen height are read.
     */
    public FloatBallOrientationListener(FloatWindowManager manager, Activity activity, Activity context) {
        super(activity);
        this.manager = manager;
        this.context = context;
    }

    /**
     * Called for every sensor angle change; comparing the configuration orientation moves the ball
     * only on a real flip. A visible ball then goes to half the screen height with logo state 2.
     * Assumes floatBall is set.
     */
    @Override
    public final void onOrientationChanged(int degrees) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (manager.orientation != orientation) {
            manager.orientation = orientation;
            if (manager.floatBall.showing) {
                manager.floatBall.updateFloatBallLocation(0, ScreenUtils.getScreenHeight(context) / 2);
                manager.floatBall.updateLogoStatus(2);
            }
        }
    }

}
