/*
 * Turns the unbind-email request's outcome into one SDKResult for the game callback: a server
 * answer branches on its ret field, and a transport failure always gives 2014.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;

/**
 * Unbind-email answer as an SDKResult: 2013 when the server unbound it, 2014 with its message
 * otherwise.
 */
public final class UnbindEmailCallback extends ApiCallback {
    public final TSdkCallback callback;

    public UnbindEmailCallback(TSdkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, ResponseDate date) {
        if (date.getRet() == 1) {
            callback.onResult(new SDKResult(2013, date.getDate(), date.getMsg()));
        } else {
            callback.onResult(new SDKResult(2014, null, date.getMsg()));
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // A request that never got an answer ends the same way as a server refusal, and getMessage
        // may be null here.
        callback.onResult(new SDKResult(2014, null, t.getMessage()));
    }
}
