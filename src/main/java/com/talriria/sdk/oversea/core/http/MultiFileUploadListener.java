/*
 * Turns an upload's progress, error and response into ApiCallback calls, each posted to TSdkCore's
 * activity through runOnUiThread. onSuccess reads and parses the body on the thread that calls it
 * and moves only the final callback call to the UI thread. The body must be a JSON object holding
 * "state", "msg" and optionally an object "data"; these become a ResponseDate passed with the HTTP
 * code.
 */
package com.talriria.sdk.oversea.core.http;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.http.okhttp.listener.UploadListener;
import com.talriria.sdk.oversea.core.http.okhttp.model.Progress;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for multi-file uploads. It behaves like SingleFileUploadListener, and every outcome is posted to
 * the UI thread of TSdkCore's activity.
 */
public final class MultiFileUploadListener extends UploadListener {
    /**
     * Called on every path without a null check, so it must be set.
     */
    public final ApiCallback callback;

    public MultiFileUploadListener(ApiCallback apiCallback) {
        this.callback = apiCallback;
    }

    @Override
    public void onProgress(final Progress progress) {
        // The activity is looked up per event, so each post goes to the activity TSdkCore holds at
        // that moment.
        TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Truncated percentage: 300 of 1200 bytes gives 25. A zero totalBytes gives NaN or
                // Infinity, which casts to 0 or Integer.MAX_VALUE.
                callback.onUIProgress((int) ((progress.currentBytes / (float) progress.totalBytes) * 100.0f));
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
        String json = "";
        try {
            // Any exception here, including a runtime one such as a null body, leaves json empty.
            // The parse below then fails with JSONException and onFailure is called.
            json = response.body().string();
            LogUtils.d("onSuccessFilter  code--->" + response.code() + ",json--->" + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A top-level array or plain text also throws JSONException here and is reported
            // through onFailure.
            final JSONObject object = new JSONObject(json);
            // A missing or non-object "data" is passed on as "".
            JSONObject data = object.optJSONObject("data");
            String dataStr = "";
            if (data != null) {
                // The object is written back as compact JSON text, not copied as the raw
                // substring.
                dataStr = data.toString();
            }
            LogUtils.d("data : -->" + dataStr);
            // dataStr is reassigned above, so a final copy is needed for the Runnable to capture
            // it.
            final String finalDataStr = dataStr;
            TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Missing "state" and "msg" default to 0 and "".
                    callback.onSuccess(response.code(), new ResponseDate(object.optInt("state"), finalDataStr, object.optString("msg")));
                }
            });
        } catch (final JSONException e) {
            e.printStackTrace();
            // The parse error itself reaches the callback, so callers see a JSONException rather
            // than a wrapped error.
            TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        }
    }
}
