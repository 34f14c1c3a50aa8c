/*
 * Bridges an OkHttp call to an ApiCallback for requests whose "data" is read as an array. A
 * transport failure goes to ApiWrapper.deliverFailure and a response goes to ApiWrapper.deliver
 * with DATA_ARRAY; the three fields are only stored and passed along.
 */
package com.talriria.sdk.oversea.core.http;

import com.talriria.sdk.oversea.core.http.callback.ApiCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import text.StringParser;

/**
 * Answer listener of postRequestArray: "data" is passed on when it is a JSON array (or object), else as "".
 * Transport errors and unreadable answers go to onFailure. Both on the UI thread.
 */
public final class ArrayDataCallback implements Callback {
    public final StringParser parser;
    public final ApiCallback callback;
    public final String api;

    public ArrayDataCallback(StringParser parser, ApiCallback callback, String api) {
        this.parser = parser;
        this.callback = callback;
        this.api = api;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ApiWrapper.deliverFailure(callback, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The mode constant is the only thing this class adds to deliver's arguments.
        ApiWrapper.deliver(parser, callback, api, response, ApiWrapper.DATA_ARRAY);
    }
}
