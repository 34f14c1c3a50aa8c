/*
 * The presenter takes the account, its proof and the new password twice; the View hears back a
 * single success or a failure message.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

/**
 * Setting a new password, proven by the old password or by a reset token.
 */
public interface ChangePWDContract {

    interface View {
        void setPresenter(Object presenter);

        void changeFail(String msg);

        void changeSuccess();
    }

    interface Present {
        void changePassWord(String userName, String userPassword, String newPwd, String repeatPwd);
    }
}
