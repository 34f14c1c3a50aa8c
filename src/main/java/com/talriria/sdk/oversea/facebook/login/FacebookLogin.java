/*
 * Starts a Facebook sign-in and turns its answer into the game's SDKResult. login registers a
 * FacebookCallback on a fresh CallbackManager. It then hooks that manager into TLCallbackManager
 * under Facebook's login request code, and only after that opens the login screen. That order
 * means the activity result, routed back by request code, reaches the callback that reports to the
 * game. loginOut signs out of Facebook and never answers its callback; enterGame only logs.
 */
package com.talriria.sdk.oversea.facebook.login;

import android.app.Activity;

import com.facebook.AuthenticationTokenClaims;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.login.TLSdkAbsLogin;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook's LOGIN component: signs in with the Facebook SDK and reports 2001 with
 * {"uid","name","email"}, 2003 on cancel, 2002 on failure. The sign-in answer comes back through
 * TSdkAPI.onActivityResult under Facebook's own login request code.
 */
public class FacebookLogin extends TLSdkAbsLogin {
    private static final String logTag = "TRFacebookLogin";
    /**
     * Computed once from the Facebook SDK's login offset, so the code registered with
     * TLCallbackManager is the same code Facebook starts its login activity with.
     */
    private static final int signInRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

    @Override
    public void login(Activity activity, final TSdkCallback callback) {
        // A new manager for each call; the lambda below holds it, so each login's result goes to
        // the callback of that login.
        final CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The name and email come with the ID token that the login returns.
                AuthenticationTokenClaims claims = loginResult.getAuthenticationToken() == null ? null
                        : loginResult.getAuthenticationToken().getClaims();
                Map<String, String> accountInfo = new HashMap<>();
                // The access token is read without a null check on success; its user id becomes
                // the uid key.
                accountInfo.put("uid", loginResult.getAccessToken().getUserId());
                accountInfo.put("name", claims == null ? null : claims.getName());
                accountInfo.put("email", claims == null ? null : claims.getEmail());
                LogUtils.d(logTag, "Login Success. accountInfo -->" + accountInfo);
                // Gson leaves out map entries whose value is null by default, so without an ID
                // token the JSON carries only uid, e.g. {"uid":"123"}.
                callback.onResult(new SDKResult(2001, new Gson().toJson(accountInfo), "Login Success."));
            }

            @Override
            public void onCancel() {
                callback.onResult(new SDKResult(2003, null, "Login Facebook cancelled."));
            }

            @Override
            public void onError(FacebookException error) {
                callback.onResult(new SDKResult(2002, null, "Login Facebook failed: " + error.getMessage()));
            }
        });
        // Registered before logInWithReadPermissions, so a handler is waiting when the result
        // comes back; the lambda hands the result to this call's manager under the same request
        // code.
        TLCallbackManager.getInstance().registerCallbackImpl(signInRequestCode,
                (resultCode, data) -> callbackManager.onActivityResult(signInRequestCode, resultCode, data));
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void loginOut(TSdkCallback callback) {
        // Clears the Facebook session only; the given callback is never called.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void enterGame(Activity activity, RoleData data) {
        LogUtils.d(logTag, "enterGame -->" + data);
    }
}
