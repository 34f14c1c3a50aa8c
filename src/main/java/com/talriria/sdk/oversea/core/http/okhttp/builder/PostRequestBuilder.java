/*
 * Callers fill the public url and params fields and then call enqueue, which reads them at that
 * moment to build the form and the request.
 */
package com.talriria.sdk.oversea.core.http.okhttp.builder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A form-encoded POST of params to url, sent asynchronously on the given client.
 */
public class PostRequestBuilder {
    private final OkHttpClient client;
    public String url;
    public HashMap<String, String> params;

    public PostRequestBuilder(OkHttpClient client) {
        this.client = client;
    }

    public void enqueue(Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // A null map sends an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // The callback runs on OkHttp's worker thread, not on the UI thread.
        client.newCall(request).enqueue(callback);
    }
}
