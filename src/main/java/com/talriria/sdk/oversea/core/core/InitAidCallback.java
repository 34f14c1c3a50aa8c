/*
 * Continues SDK startup once the advertising ID step has finished. onResult does not check the
 * result's code, so it runs the same way on success and failure. It builds the init request from
 * the product id, channel mark, game version, language and device key. It then posts that request
 * to the init endpoint with an InitRequestCallback that pairs InitManager with a fresh
 * InitResultHolder.
 */
package com.talriria.sdk.oversea.core.core;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.floatwindow.utils.DeviceIdUtil;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.manager.InitManager;
import com.talriria.sdk.oversea.core.manager.InitRequestCallback;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;

public final class InitAidCallback implements TSdkCallback {

    public final TSdkCore core;
    public final int pid;
    public final String channelMark;

    public InitAidCallback(TSdkCore core, int pId, String channelMark) {
        this.core = core;
        this.pid = pId;
        this.channelMark = channelMark;
    }

    @Override
    public void onResult(SDKResult tsdkResult) {
        LogUtils.d("获取AID结束 :" + tsdkResult.data);

        // Locking on the core makes two results arriving on different threads build and send their
        // requests one after the other.
        synchronized (core) {
            // 请求初始化接口
            InitManager manager = InitManager.getInstance();
            String gameVersion = core.gameVersion;
            InitResultHolder initResultHolder = new InitResultHolder(core, pid, channelMark);
            HashMap<String, String> map = new HashMap<>();
            map.put("p_id", "" + pid);
            map.put("channel_mark", channelMark);
            map.put("game_version", gameVersion);
            map.put("channel", "Android");
            // lang is sent only when TSdkCore.init has set SDK_LANGUAGE, for example "zh-Hant" for
            // Chinese in Taiwan.
            if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
                map.put("lang", SDKConstants.SDK_LANGUAGE);
            }
            // The device key is built from whatever activity the core singleton holds when this
            // runs.
            map.put("mobile_imei", new DeviceIdUtil(TSdkCore.getInstance().activity).getKeyId());
            ApiService.getInstance().postRequest(ApiUrl.API_INIT, map, new InitRequestCallback(manager, initResultHolder));
        }

    }
}
