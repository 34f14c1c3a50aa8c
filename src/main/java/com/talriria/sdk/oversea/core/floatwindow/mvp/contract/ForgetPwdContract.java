/*
 * There are two steps. sendCode leads the View to getCode, then confirm with the mailed code leads
 * to onSuccess; a failure at either step lands in onFail.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

/**
 * Forgotten password: a code is mailed to the account's email, then checked.
 */
public interface ForgetPwdContract {

    interface View {
        void setPresenter(Object presenter);

        void onFail(String msg);

        /** The code was accepted; code is the server's reset token for the new password. */
        void onSuccess(String msg, String code);

        /** The code was sent. */
        void getCode();
    }

    interface Present {
        void sendCode(String account, String email);

        void confirm(String account, String email, String code);
    }
}
