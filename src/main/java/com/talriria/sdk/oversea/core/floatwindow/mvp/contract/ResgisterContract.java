/*
 * Each Presenter action has its own success and failure pair on the View. sendCode pairs with
 * onSuccess and onFail, register with the onResgister pair, login with the onLogin pair, and both
 * bind calls with the onBind pair. onResgisterSuccess hands back the account and password.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

/**
 * Register screen: registration code, register, login, and turning a channel account into a real
 * account (bind).
 */
public interface ResgisterContract {

    interface View {
        void setPresenter(Object presenter);

        /** The registration code was sent. */
        void onSuccess();

        void onFail(String msg);

        void onResgisterSuccess(String account, String password);

        void onResgisterFail(String msg);

        void onLoginSuccess();

        void onLoginFail(String msg);

        void onBindSuccess();

        void onBindFail(String msg);
    }

    interface Presenter {
        void sendCode(String account);

        void register(String account, String password, String code);

        void login(String account, String password);

        void bindFacebook(String oldAccount, String account, String password, String confirmPassword, String facebookId);

        void bindGoogle(String oldAccount, String account, String password, String confirmPassword, String googleId);
    }
}
