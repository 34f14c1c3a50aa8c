/*
 * Reports a single-file upload to an ApiCallback: progress as a percentage, errors as they come,
 * and the finished response as the HTTP code plus a ResponseDate. The ResponseDate is built from
 * the body's "state", "data" and "msg". The body is read and parsed on the calling thread, and
 * only the callback calls are posted to the UI thread of TSdkCore's activity.
 */
package com.talriria.sdk.oversea.core.http;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.http.okhttp.listener.UploadListener;
import com.talriria.sdk.oversea.core.http.okhttp.model.Progress;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for single-file uploads. Every outcome is posted to the UI thread of TSdkCore's
 * activity, so the callback may touch views.
 */
public final class SingleFileUploadListener extends UploadListener {
    /**
     * Used on every path without a null check, so it must not be null.
     */
    public final ApiCallback callback;

    public SingleFileUploadListener(ApiCallback apiCallback) {
        this.callback = apiCallback;
    }

    @Override
    public void onProgress(final Progress progress) {
        // TSdkCore's activity is read at each event rather than captured, so a replaced activity
        // receives later posts.
        TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Truncated percentage: 512 of 2048 bytes gives 25. When totalBytes is 0, float
                // division yields NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
                callback.onUIProgress((int) ((float) progress.currentBytes / progress.totalBytes * 100.0f));
            }
        });
    }

    @Override
    public void onError(final Exception exception) {
        TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(exception);
            }
        });
    }

    @Override
    public void onSuccess(final Response response) {
        LogUtils.d("onSuccess -->" + response);
        // Stays empty if reading the body fails. Parsing "" then throws JSONException, so a failed
        // read reaches onFailure rather than onSuccess.
        String json = "";
        try {
            json = response.body().string();
            LogUtils.d("onSuccessFilter  code--->" + response.code() + ",json--->" + json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Text that is not a JSON object, such as an array, throws here and is passed to
            // onFailure.
            final JSONObject object = new JSONObject(json);
            // A missing or non-object "data" becomes "" rather than null.
            JSONObject data = object.optJSONObject("data");
            String dataStr = "";
            if (data != null) {
                dataStr = data.toString();
            }
            LogUtils.d("data : -->" + dataStr);
            // A final copy lets the Runnable capture the value, since dataStr was reassigned
            // above.
            final String finalDataStr = dataStr;
            TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The HTTP code is passed through as is. A missing "state" becomes 0 and a
                    // missing "msg" becomes "".
                    callback.onSuccess(response.code(), new ResponseDate(object.optInt("state"), finalDataStr, object.optString("msg")));
                }
            });
        } catch (final JSONException e) {
            e.printStackTrace();
            // The caught JSONException itself is handed to onFailure on the UI thread.
            TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        }
    }
}
