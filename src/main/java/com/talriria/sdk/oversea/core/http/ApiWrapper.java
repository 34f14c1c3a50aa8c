/*
 * Shared helpers for ApiService calls: request params become trimmed strings, the raw response is
 * parsed into a ResponseDate, and every outcome reaches the ApiCallback on the UI thread. deliver
 * reads the body through a StringParser, takes "data" according to the mode, and sends parse or
 * JSON errors to deliverFailure instead of onSuccess.
 */
package com.talriria.sdk.oversea.core.http;

import android.os.Handler;
import android.os.Looper;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import text.StringParser;

/**
 * Request and answer handling shared by ApiService's calls: the params are sent as text (null as
 * "null", trimmed); answers are read as the envelope {"state","msg","data"} into a ResponseDate
 * and handed to the ApiCallback on the UI thread (ObjectDataCallback, TextDataCallback and
 * ArrayDataCallback differ in how "data" is taken).
 */
public final class ApiWrapper {
    /** "data" taken when it is a JSON object, else "". */
    static final int DATA_OBJECT = 1;
    /** "data" taken as text whatever it holds (a string as is, an object or array as JSON). */
    static final int DATA_TEXT = 2;
    /** "data" taken when it is a JSON array or object, else "". */
    static final int DATA_ARRAY = 3;

    /**
     * Used when TSdkCore has no activity to run the callback on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static HashMap<String, String> wrapApiParams(Map<?, ?> params) {
        // E.g. {"a": null, "b": " x "} becomes {"a": "null", "b": "x"}; a null map gives an empty
        // one.
        HashMap<String, String> wrapped = new HashMap<>();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                wrapped.put(String.valueOf(entry.getKey()), value == null ? "null" : String.valueOf(value).trim());
            }
        }
        return wrapped;
    }

    /**
     * Logs the request about to be sent.
     */
    public static void prepareRequest(String api, HashMap<String, String> params) {
        LogUtils.d("request --> " + api + " " + params);
    }

    static void runOnUiThread(Runnable runnable) {
        // Prefers the SDK's current activity and falls back to the main looper, so callbacks are
        // always posted to the main thread.
        TSdkCore core = TSdkCore.getInstance();
        if (core.activity != null) {
            core.activity.runOnUiThread(runnable);
        } else {
            MAIN.post(runnable);
        }
    }

    static void deliverFailure(final ApiCallback callback, final Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(throwable);
            }
        });
    }

    static void deliver(StringParser parser, final ApiCallback callback, String api, final Response response, int dataMode) {
        String json;
        try {
            json = parser.parse(response);
        } catch (IOException e) {
            // An unreadable body goes to onFailure; onSuccess is not called.
            deliverFailure(callback, e);
            return;
        }
        LogUtils.d("response <-- " + (api == null ? "" : api) + " code " + response.code() + " " + json);
        final ResponseDate result;
        try {
            JSONObject object = new JSONObject(json);
            // A missing "data" and a JSON null both end as "".
            Object data = object.opt("data");
            String dataStr = "";
            if (data instanceof JSONObject) {
                dataStr = data.toString();
            } else if (data != null && data != JSONObject.NULL
                    && (dataMode == DATA_TEXT || (dataMode == DATA_ARRAY && data instanceof org.json.JSONArray))) {
                dataStr = data.toString();
            }
            // A missing "state" becomes 0 and a missing "msg" becomes "".
            result = new ResponseDate(object.optInt("state"), dataStr, object.optString("msg"));
        } catch (JSONException e) {
            deliverFailure(callback, e);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs for any HTTP code, so the callback must judge both code and state itself.
                callback.onSuccess(response.code(), result);
            }
        });
    }
}
