/*
 * Sends the logged-in account's email bind, unbind and verification-code requests, and reports
 * each outcome to the view. Every method builds a map with the account as act, the email and,
 * where one applies, the code, and adds lang only when SDK_LANGUAGE is non-empty. It then posts
 * the map through ApiService with a wrapper that turns the server reply into callbacks on the
 * view. UserManager's loginDate must be set before any call.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.BindAccountContract;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.manager.BindEmailCallback;
import com.talriria.sdk.oversea.core.manager.BindManager;
import com.talriria.sdk.oversea.core.manager.SendEmailCodeCallback;
import com.talriria.sdk.oversea.core.manager.UnbindEmailCallback;
import com.talriria.sdk.oversea.core.manager.UserManager;

import java.util.HashMap;

public final class BindAccountPresenter implements BindAccountContract.Present {
    public final BindAccountContract.View view;

    public BindAccountPresenter(BindAccountContract.View view) {
        this.view = view;
    }

    @Override
    public final void bindEmail(final String verificationCode, final String email) {
        LoginDate loginDate = UserManager.getInstance().loginDate;
        BindManager.getInstance();
        String account = loginDate.getAccount();
        BindManager.BindCallback callback = new BindManager.BindCallback() {
            @Override
            public void onSuccess(String data) {
                view.requestSuccess();
            }

            @Override
            public void onFail(String msg) {
                view.requestFail(msg);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        params.put("email", email);
        params.put("code", verificationCode);
        // A null or empty language is left out entirely rather than sent as an empty value.
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiService.getInstance().postRequest(ApiUrl.API_BIND_EMAIL, params, new BindEmailCallback(callback));
    }

    @Override
    public final void sendCode(String email, int type) {
        LoginDate loginDate = UserManager.getInstance().loginDate;
        BindManager.getInstance();
        String account = loginDate.getAccount();
        BindManager.BindCallback callback = new BindManager.BindCallback() {
            @Override
            public void onSuccess(String data) {
                view.sendSuccess();
            }

            @Override
            public void onFail(String msg) {
                view.sendFail(msg);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        params.put("email", email);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        // type 1 requests a code for binding, anything else for unbinding
        String url = type == 1 ? ApiUrl.API_EMAIL_BIND_CODE : ApiUrl.API_EMAIL_UNBIND_CODE;
        ApiService.getInstance().postRequest(url, params, new SendEmailCodeCallback(callback));
    }

    @Override
    public final void unbindEmail(String verificationCode, String email) {
        LoginDate loginDate = UserManager.getInstance().loginDate;
        BindManager.getInstance();
        String account = loginDate.getAccount();
        TSdkCallback callback = new TSdkCallback() {
            // The wrapper hands back an SDKResult, and only code 2013 counts as success; any other
            // code goes to requestFail with the result's message.
            @Override
            public void onResult(SDKResult result) {
                if (result.code == 2013) {
                    view.requestSuccess();
                } else {
                    view.requestFail(result.msg);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        params.put("email", email);
        params.put("code", verificationCode);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiService.getInstance().postRequest(ApiUrl.API_UNBIND_EMAIL, params, new UnbindEmailCallback(callback));
    }
}
