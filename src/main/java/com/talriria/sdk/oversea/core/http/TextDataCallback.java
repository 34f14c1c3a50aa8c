/*
 * Connects an OkHttp call to an ApiCallback for requests whose "data" is taken as text. Failures
 * are forwarded to ApiWrapper.deliverFailure, and responses to ApiWrapper.deliver with DATA_TEXT.
 */
package com.talriria.sdk.oversea.core.http;

import com.talriria.sdk.oversea.core.http.callback.ApiCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import text.StringParser;

/**
 * Answer listener of postRequestText: "data" is passed on as text whatever it holds (a string as is, an object or
 * array as its JSON).
 * Transport errors and unreadable answers go to onFailure. Both on the UI thread.
 */
public final class TextDataCallback implements Callback {
    public final StringParser parser;
    public final ApiCallback callback;
    public final String api;

    public TextDataCallback(StringParser parser, ApiCallback callback) {
        this.parser = parser;
        this.callback = callback;
        // This constructor takes no api, so deliver always receives null for it, unlike the object
        // and array callbacks.
        this.api = null;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ApiWrapper.deliverFailure(callback, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ApiWrapper.deliver(parser, callback, api, response, ApiWrapper.DATA_TEXT);
    }
}
