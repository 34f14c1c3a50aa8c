/*
 * Receives the server reply to an ad-event upload and only logs it, treating ret 1 as success and
 * anything else as failure. A failed request is dropped without a log line.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

public final class AdUploadCallback extends ApiCallback {

    public AdUploadCallback() {}

    @Override
    public void onSuccess(int statusCode, ResponseDate date) {
        if (date.getRet() == 1){
           LogUtils.d("广告事件上传成功" + date);
        } else {
            LogUtils.d("广告事件上传失败" + date);

        }
    }

    @Override
    public void onFailure(Throwable throwable) {

    }
}
