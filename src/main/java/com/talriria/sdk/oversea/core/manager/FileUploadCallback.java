package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of API_UPLOAD_IMG (multipart): data {"url": the stored role image}. The stored image is
 * loaded back and handed to the file callback; a refused upload or a failed request gives onFail.
 */
public final class FileUploadCallback extends ApiCallback {

    public final Activity activity;
    public final TSdkFileCallback fileCallback;

    public FileUploadCallback(Activity activity, TSdkFileCallback fileCallback) {
        this.activity = activity;
        this.fileCallback = fileCallback;
    }

    @Override
    public void onSuccess(int code, ResponseDate result) {
        LogUtils.d("upload img -->" + result);
        if (result.getRet() != 1) {
            if (fileCallback != null) {
                fileCallback.onFail(result.getMsg());
            }
            return;
        }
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
        if (fileCallback != null) {
            fileCallback.onFail(throwable.getMessage());
        }
    }

    @Override
    public void onUIProgress(int percent) {
        LogUtils.d("upload img progress -->" + percent);
    }
}
