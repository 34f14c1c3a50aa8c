/*
 * Only a ret of 1 reaches FileManager.loadImage, and every other outcome ends at the file
 * callback's onFail. When the file callback is null, those failures are dropped without any
 * report.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of API_DOWNLOAD_IMG (and, through FileUploadCallback, of API_UPLOAD_IMG): data {"url":
 * the role image}. The image is loaded and handed to the file callback; no image (ret != 1) or a
 * failed request gives onFail.
 */
public class RoleImageCallback extends ApiCallback {

    public final Activity activity;
    public final TSdkFileCallback fileCallback;

    public RoleImageCallback(Activity activity, TSdkFileCallback fileCallback) {
        this.activity = activity;
        this.fileCallback = fileCallback;
    }

    @Override
    public void onSuccess(int code, ResponseDate result) {
        LogUtils.d("role img -->" + result);
        if (result.getRet() != 1) {
            if (fileCallback != null) {
                fileCallback.onFail(result.getMsg());
            }
            return;
        }
        // url stays null when the data is not a JSON object, and optString gives "" when the key
        // is missing. In both cases loadImage is still called with that value.
        String url = null;
        try {
            url = new JSONObject(result.getDate()).optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileManager.loadImage(activity, url, fileCallback);
    }

    @Override
    public void onFailure(Throwable throwable) {
        // throwable.getMessage() can be null, and it is passed to onFail as it is.
        if (fileCallback != null) {
            fileCallback.onFail(throwable.getMessage());
        }
    }
}
