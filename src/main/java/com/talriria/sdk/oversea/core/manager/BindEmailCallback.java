/*
 * Adapts an ApiCallback answer to BindManager.BindCallback without parsing the data text.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;

/**
 * Bind-email answer (and, through SendEmailCodeCallback, the send-code answer): ret 1 goes to
 * onSuccess(data), anything else to onFail(msg).
 */
public class BindEmailCallback extends ApiCallback {
    public final BindManager.BindCallback callback;

    public BindEmailCallback(BindManager.BindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, ResponseDate date) {
        // Only ret 1 counts as success. A missing state reads as 0, so an answer without it fails
        // with its msg.
        if (date.getRet() == 1) {
            callback.onSuccess(date.getDate());
        } else {
            callback.onFail(date.getMsg());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // A throwable without a message passes null.
        callback.onFail(t.getMessage());
    }
}
