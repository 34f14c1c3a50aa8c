/*
 * Handles the answer to an account deletion request: it shows the server's message and, when the
 * deletion succeeded, logs the player out through the core. A failed request only shows a toast.
 */
package com.talriria.sdk.oversea.core.core;

import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

/**
 * Answer of API_DELETE_ACCOUNT: the server's message is shown to the player; a deleted account
 * (ret 1) is logged out, so the game hears 2010 and offers the login again.
 */
public final class DeleteAccountCallback extends ApiCallback {

    public final TSdkCore core;

    public DeleteAccountCallback(TSdkCore core) {
        this.core = core;
    }

    @Override
    public void onSuccess(int code, ResponseDate result) {
        LogUtils.d("delete account -->" + result);
        // A null or empty msg shows no toast.
        if (result.getMsg() != null && result.getMsg().length() > 0) {
            ToastUtils.showShort(result.getMsg());
        }
        // Logs out only while the core still counts as logged in. With no session open, a
        // successful deletion shows the message and nothing more.
        if (result.getRet() == 1 && core.isLoggedIn) {
            core.userLogout();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        LogUtils.d("delete account fail -->" + throwable.getMessage());
        // A failed request always shows a toast that includes the throwable's message.
        ToastUtils.showShort("delete account fail: " + throwable.getMessage());
    }
}
