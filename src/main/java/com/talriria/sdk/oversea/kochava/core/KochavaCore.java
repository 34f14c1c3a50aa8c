/*
 * Starts the Kochava tracker from a lazily created singleton. init reads the app GUID from the
 * kochava_app_guid string resource. That GUID goes first to enableInstantApps and then to
 * startWithAppGuid together with the application context.
 */
package com.talriria.sdk.oversea.kochava.core;

import android.app.Activity;

import com.kochava.tracker.Tracker;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.SdkAbsCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

// Kochava's CORE component: the SDK inits every CORE component at start, which starts Kochava.
public class KochavaCore extends SdkAbsCore {
    private static KochavaCore instance;

    private KochavaCore() {
    }

    public static KochavaCore getInstance() {
        synchronized (KochavaCore.class) {
            if (instance == null) {
                instance = new KochavaCore();
            }
            return instance;
        }
    }

    private Activity activity;

    @Override
    public void init(Activity activity, TSdkCallback callback) {
        // The callback is never called, so callers get no init result.
        initKochava(activity, callback);
    }

    public void initKochava(Activity activity, final TSdkCallback callback) {
        this.activity = activity;
        // enableInstantApps is called before startWithAppGuid, and both read the same GUID
        // resource separately.
        Tracker.getInstance().enableInstantApps(ResourcesUtils.getString("kochava_app_guid", activity));
        Tracker.getInstance()
                .startWithAppGuid(activity.getApplicationContext(), ResourcesUtils.getString("kochava_app_guid", activity));
        LogUtils.d("Kochava 初始化");
    }

}
