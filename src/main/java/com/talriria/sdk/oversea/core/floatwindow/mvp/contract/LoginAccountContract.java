/*
 * All three Presenter calls share one pair of View outcomes, loginSuccess with a type number or
 * loginFail with a message. Unlike the other contracts here, setPresenter is typed.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

import android.app.Activity;
import android.content.Context;

/**
 * Login screen: account, one-key (guest) and channel login.
 */
public interface LoginAccountContract {

    interface View {
        /** type: 1 account, 2 one-key, 3 Facebook, 5 Line, 6 Google, 7 OPPO, 0 other channel. */
        void loginSuccess(int type);

        void loginFail(String msg);

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void userLogin(String account, String password);

        void oneKeyLogin(Context context);

        void channelLogin(Activity activity, String channel);
    }
}
