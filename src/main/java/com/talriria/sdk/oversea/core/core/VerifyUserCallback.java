/*
 * Passes the answer to a user verification request on to the game through ResultDispatcher: code
 * 200 when ret is 1, 400 for any other ret, and 400 with a null data for a failed request. A null
 * callback means the answer is only logged.
 */
package com.talriria.sdk.oversea.core.core;

import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

/**
 * Answer of API_VERIFY_USER, handed to the game: code 200 with the server's data (the user's
 * status as text) when ret is 1, else 400 with the server's message; a failed request gives 400.
 */
public final class VerifyUserCallback extends ApiCallback {

    public final TSdkCallback callback;

    public VerifyUserCallback(TSdkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, ResponseDate result) {
        LogUtils.d("verify user -->" + result);
        if (callback == null) {
            return;
        }
        if (result.getRet() == 1) {
            // The server's data and msg are passed along unchanged.
            ResultDispatcher.dispatchResult(200, result.getDate(), result.getMsg(), callback);
        } else {
            // Any ret other than 1 (0, negative or another value) gives 400, with the server's
            // data still included.
            ResultDispatcher.dispatchResult(400, result.getDate(), result.getMsg(), callback);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (callback != null) {
            // Data is null here, and the message carries the throwable's text.
            ResultDispatcher.dispatchResult(400, null, "verify user fail -->" + throwable.getMessage(), callback);
        }
    }
}
