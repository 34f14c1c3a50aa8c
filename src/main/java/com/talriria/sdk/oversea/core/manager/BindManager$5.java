package com.talriria.sdk.oversea.core.manager;

/**
 * Send-code answer, read as the bind-email answer is: ret 1 goes to onSuccess(data), anything
 * else to onFail(msg).
 */
public final class BindManager$5 extends BindManager$2 {

    public BindManager$5(BindManager.BindCallback callback) {
        super(callback);
    }
}
