/*
 * Runs three login paths through LoginManager and reports each outcome twice: first to the view,
 * then, when TSdkCore holds a callback, to that callback through ResultDispatcher. Success
 * dispatches code 2001 with the login data and the text login success, and failure dispatches 2002
 * with null data and the failure message. Without a TSdkCore callback, only the view is told.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.LoginAccountContract;
import com.talriria.sdk.oversea.core.manager.LoginManager;

public final class LoginAccountPresenter implements LoginAccountContract.Presenter {
    public final LoginAccountContract.View view;

    public LoginAccountPresenter(LoginAccountContract.View view) {
        this.view = view;
    }

    @Override
    public final void userLogin(String userName, String password) {
        LoginManager.getInstance().accountLogin(userName, password, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String data, int type) {
                view.loginSuccess(1);
                if (TSdkCore.getInstance().callback != null) {
                    ResultDispatcher.dispatchResult(2001, data, "login success", TSdkCore.getInstance().callback);
                }
            }

            @Override
            public void onFail(String message) {
                view.loginFail(message);
                if (TSdkCore.getInstance().callback != null) {
                    ResultDispatcher.dispatchResult(2002, null, message, TSdkCore.getInstance().callback);
                }
            }
        });
    }

    @Override
    public final void oneKeyLogin(Context context) {
        LoginManager.getInstance().oneKeyLogin(context, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String data, int type) {
                view.loginSuccess(2);
                if (TSdkCore.getInstance().callback != null) {
                    ResultDispatcher.dispatchResult(2001, data, "login success", TSdkCore.getInstance().callback);
                }
            }

            @Override
            public void onFail(String message) {
                view.loginFail(message);
                if (TSdkCore.getInstance().callback != null) {
                    ResultDispatcher.dispatchResult(2002, null, message, TSdkCore.getInstance().callback);
                }
            }
        });
    }

    @Override
    public final void channelLogin(final Activity activity, final String channel) {
        LoginManager.getInstance().channelLogin(activity, channel, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String data, int type) {
                // The type comes from an exact, case-sensitive match on the channel name. For
                // example, "Facebook" gives 3 and "Google" gives 6, while "facebook", null or any
                // unlisted channel gives 0.
                view.loginSuccess("Facebook".equals(channel) ? 3
                        : "Line".equals(channel) ? 5 : "Google".equals(channel) ? 6 : "OPPO".equals(channel) ? 7 : 0);
                if (TSdkCore.getInstance().callback != null) {
                    ResultDispatcher.dispatchResult(2001, data, "login success", TSdkCore.getInstance().callback);
                }
            }

            @Override
            public void onFail(String message) {
                view.loginFail(message);
                if (TSdkCore.getInstance().callback != null) {
                    ResultDispatcher.dispatchResult(2002, null, message, TSdkCore.getInstance().callback);
                }
            }
        });
    }
}
