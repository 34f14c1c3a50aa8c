/*
 * Signs in with LINE and turns the result into the game's SDKResult. login first registers a
 * handler with TLCallbackManager under the LINE request code, then starts LINE's login activity
 * with that same code. The activity result, routed back by that code, therefore reaches the
 * handler. The handler reads the result from the returned intent and reports once for each result
 * it is given. loginOut and enterGame only log.
 */
package com.talriria.sdk.oversea.line.login;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.login.TLSdkAbsLogin;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Line's LOGIN component: starts LINE Login for the channel id of the app's resources
 * (line_channel_id) and reports 2001 with {"uid","name","email"}, 2003 on cancel, 2002 on failure.
 * The answer comes back through TSdkAPI.onActivityResult under RequestCodeOffset.LineLogin.
 */
public class LineLogin extends TLSdkAbsLogin {
    private static final String logTag = "TRLineLogin";
    /**
     * Taken from the core's RequestCodeOffset, so it matches the code TLCallbackManager routes on.
     */
    private static final int signInRequestCode = RequestCodeOffset.LineLogin.toRequestCode();

    @Override
    public void login(Activity activity, final TSdkCallback callback) {
        TLCallbackManager.getInstance().registerCallbackImpl(signInRequestCode, (resultCode, data) -> {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // SUCCESS and CANCEL have their own cases; every other response code is reported as
            // 2002 with the code in the message.
            switch (result.getResponseCode()) {
                case SUCCESS:
                    Map<String, String> accountInfo = new HashMap<>();
                    accountInfo.put("uid", result.getLineProfile().getUserId());
                    accountInfo.put("name", result.getLineProfile().getDisplayName());
                    // The email comes only from the ID token, which is requested through the
                    // OPENID_CONNECT and OC_EMAIL scopes; without a token the email is null.
                    accountInfo.put("email", result.getLineIdToken() == null ? null : result.getLineIdToken().getEmail());
                    LogUtils.d(logTag, "Login Success. accountInfo -->" + accountInfo);
                    // Gson drops null map values by default, so a missing email leaves only uid
                    // and name in the JSON.
                    callback.onResult(new SDKResult(2001, new Gson().toJson(accountInfo), "Login Success."));
                    break;
                case CANCEL:
                    callback.onResult(new SDKResult(2003, null, "Login Line cancelled."));
                    break;
                default:
                    callback.onResult(new SDKResult(2002, null, "Login Line failed: " + result.getResponseCode()));
                    break;
            }
            return true;
        });
        LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                .build();
        Intent intent = LineLoginApi.getLoginIntent(activity, ResourcesUtils.getString("line_channel_id", activity), params);
        // Started after the handler is registered, so a handler is always waiting for this result.
        activity.startActivityForResult(intent, signInRequestCode);
    }

    @Override
    public void loginOut(TSdkCallback callback) {
        LogUtils.d(logTag, "loginOut");
    }

    @Override
    public void enterGame(Activity activity, RoleData data) {
        LogUtils.d(logTag, "enterGame -->" + data);
    }
}
