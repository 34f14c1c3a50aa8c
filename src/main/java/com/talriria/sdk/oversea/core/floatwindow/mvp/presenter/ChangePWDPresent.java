/*
 * Builds a form from the four inputs, plus the SDK language when one is set, and posts it. On ret
 * 1 it updates the stored password before telling the view. Any other ret, or a transport failure,
 * goes to changeFail with the server's or the exception's message.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.ChangePWDContract;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.manager.UserManager;

import java.util.HashMap;

/**
 * Sets a new password (API_CHANGE_USER_PWD). userPassword proves the right to do so: the current
 * password, or the reset token from the forgotten-password check. A saved account keeps its saved
 * password in step.
 */
public final class ChangePWDPresent implements ChangePWDContract.Present {
    public final ChangePWDContract.View view;

    public ChangePWDPresent(ChangePWDContract.View view) {
        this.view = view;
    }

    @Override
    public void changePassWord(final String userName, String userPassword, final String newPwd, String repeatPwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", userName);
        params.put("pwd", userPassword);
        params.put("new_pwd", newPwd);
        params.put("confirm_pwd", repeatPwd);
        // The lang key is sent only when a language is set; an empty language leaves it out.
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiService.postRequest(ApiUrl.API_CHANGE_USER_PWD, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate response) {
                if (response.getRet() == 1) {
                    UserManager userManager = UserManager.getInstance();
                    // Only an account already stored under its name gets the new password, so a
                    // change never creates a saved entry; the key is the account name and the
                    // value is the password.
                    if (userManager.accountHelper.sharedPreferences.contains(userName)) {
                        userManager.accountHelper.saveString(userName, newPwd);
                    }
                    view.changeSuccess();
                } else {
                    view.changeFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The exception's message may be null, and it is passed on as is.
                view.changeFail(e.getMessage());
            }
        });
    }
}
