/*
 * Reuses BindEmailCallback's response handling without change for the send-code request, and only
 * passes the BindCallback up to it.
 */
package com.talriria.sdk.oversea.core.manager;

/**
 * Send-code answer, read as the bind-email answer is: ret 1 goes to onSuccess(data), anything
 * else to onFail(msg).
 */
public final class SendEmailCodeCallback extends BindEmailCallback {

    public SendEmailCodeCallback(BindManager.BindCallback callback) {
        super(callback);
    }
}
