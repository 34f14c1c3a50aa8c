/*
 * Fetches the Google advertising ID away from the caller's thread and hands it to the init flow.
 * run wraps the fetch in TSdkCore.GetGoogleAdvertisingIdTask. When the task's result carries an
 * ID, the ID is cached under "mobile_aid" in the given SPHelper and passed on with code 200.
 * Otherwise code 400 is dispatched and nothing is cached. TSdkCore.init starts this only when no
 * cached ID exists, so a stored ID skips the fetch on later launches.
 */
package com.talriria.sdk.oversea.core.core;

import android.content.Context;
import android.text.TextUtils;

import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.floatwindow.utils.SPHelper;
import com.talriria.sdk.oversea.core.utils.LogUtils;

public final class AdvertIdFetcher implements Runnable {

    public final Context context;
    public final TSdkCallback callback;
    public final SPHelper spHelper;

    public AdvertIdFetcher(Context context, InitAidCallback callback, SPHelper spHelper) {
        this.context = context;
        this.callback = callback;
        this.spHelper = spHelper;
    }

    @Override
    public void run() {
        TSdkCore.GetGoogleAdvertisingIdTask task = new TSdkCore.GetGoogleAdvertisingIdTask(context, new TSdkCallback() {
            @Override
            public void onResult(SDKResult tsdkResult) {
                // The task reports an empty ID for any Play services failure, so this branch skips
                // caching and the next init tries the fetch again.
                if (TextUtils.isEmpty(tsdkResult.data)) {
                    if (callback != null) {
                        ResultDispatcher.dispatchResult(400, null, "error", callback);
                    }
                    return;
                }
                LogUtils.e("deviceID GetGoogleAdvertisingIdTask ==" + tsdkResult.data);
                spHelper.saveString("mobile_aid", tsdkResult.data);
                if (callback != null) {
                    callback.onResult(new SDKResult(200, tsdkResult.data, "success"));
                }
            }
        });
        task.execute();
    }

}
