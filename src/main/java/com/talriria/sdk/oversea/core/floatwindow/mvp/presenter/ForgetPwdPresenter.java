/*
 * Both calls post act, email and, when set, lang; confirm also sends the mailed code. On ret 1 the
 * result goes to the view's success callback, and any other ret goes to onFail with the server
 * message. A transport failure passes the exception's message, which may be null.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.ForgetPwdContract;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Forgotten password: mails a code to the account's email (API_GET_FORGET_CODE), then has the
 * server check it (API_RESET_PWD), which answers with a reset token for the new password.
 */
public final class ForgetPwdPresenter implements ForgetPwdContract.Present {
    public final ForgetPwdContract.View view;

    public ForgetPwdPresenter(ForgetPwdContract.View view) {
        this.view = view;
    }

    @Override
    public void sendCode(String account, String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        params.put("email", email);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiService.postRequest(ApiUrl.API_GET_FORGET_CODE, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate response) {
                if (response.getRet() == 1) {
                    view.getCode();
                } else {
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onFail(e.getMessage());
            }
        });
    }

    @Override
    public void confirm(String account, String email, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        params.put("email", email);
        params.put("code", code);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiService.postRequest(ApiUrl.API_RESET_PWD, params, new ApiCallback() {
            @Override
            public void onSuccess(int status, ResponseDate response) {
                if (response.getRet() == 1) {
                    try {
                        // data is a JSON object string and the token is its code field, so
                        // {"code":"abc"} gives "abc". A missing field gives an empty string, which
                        // is still handed on as success.
                        view.onSuccess(response.getMsg(), new JSONObject(response.getDate()).optString("code"));
                    } catch (JSONException e) {
                        // A data string that is not a JSON object turns the server's success into
                        // a failure carrying the parser's message.
                        view.onFail(e.getMessage());
                    }
                } else {
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onFail(e.getMessage());
            }
        });
    }
}
