/*
 * Maps the product query response onto TSdkCallback results. On success the data string is
 * forwarded unparsed, and errors carry either the server msg or the throwable's string form.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

/**
 * Answer of API_GOOGLE_QUERY (the products on sale): ret 1 gives the game 5006 with the product
 * list (the JSON array the server sent); anything else, or a transport failure, gives 5007 with
 * the message.
 */
public final class SkuQueryCallback extends ApiCallback {

    public final PayManager manager;
    /**
     * This must be non-null, because every path calls onResult on it without a check.
     */
    public final TSdkCallback callback;

    public SkuQueryCallback(PayManager manager, TSdkCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, ResponseDate date) {
        LogUtils.d("querySkuDetails --> " + date);
        if (date.getRet() == 1) {
            callback.onResult(new SDKResult(5006, date.getDate(), date.getMsg()));
        } else {
            callback.onResult(new SDKResult(5007, null, date.getMsg()));
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Uses toString rather than getMessage, so the text includes the exception class name, for
        // example "java.net.SocketTimeoutException: timeout".
        callback.onResult(new SDKResult(5007, null, throwable.toString()));
    }
}
