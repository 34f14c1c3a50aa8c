/*
 * Runs Google sign-in and reports the outcome through TSdkCallback codes. Success returns 2001
 * with a JSON object holding uid, name and email, failure returns 2002, and a cancelled sign-in
 * returns 2003. initSignIn builds the shared static GoogleSignInClient. Each login then registers
 * a result Callback with TLCallbackManager under the GGLogin request code, and only then starts
 * the sign-in activity. That Callback turns the returned Intent into an account. enterGame is
 * forwarded to GooglePayManager.queryRole, and loginOut signs the shared client out.
 */
package com.talriria.sdk.oversea.google.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.login.TLSdkAbsLogin;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.google.pay.GooglePayManager;

import java.util.HashMap;
import java.util.Map;

public class GoogleLogin extends TLSdkAbsLogin {
    private final String logTag = "TRGoogleLoginImpl";
    /**
     * The same value keys both the activity launch in launchSignIn and the Callback registration,
     * which is how the sign-in result finds its handler.
     */
    private static int signInRequestCode = RequestCodeOffset.GGLogin.toRequestCode();
    private static GoogleLogin instance = null;
    // Static: TLComponentFactory builds a new GoogleLogin for each login, while initSignIn runs on getInstance().
    private static GoogleSignInClient signInClient;
    private Activity activity = null;

    private GoogleLogin() {
    }

    public static GoogleLogin getInstance() {
        synchronized (GoogleLogin.class) {
            if (instance == null) {
                instance = new GoogleLogin();
            }
            return instance;
        }
    }

    private void launchSignIn(Activity activity) {
        // Needs signInClient to be non-null, and login checks this before it calls here.
        Intent intent = signInClient.getSignInIntent();
        // The outcome comes back under signInRequestCode, the key that registerSignInCallback used
        // for the handler.
        activity.startActivityForResult(intent, signInRequestCode);
    }

    private void onSignInSuccess(Activity activity, GoogleSignInAccount googleSignInAccount, TSdkCallback callback) {

        // The account fields are sent as a JSON object with keys uid, name and email in the data
        // of the 2001 result. The email is available because initSignIn requested it.
        Map<String, String> accountInfo = new HashMap<>();
        accountInfo.put("uid", googleSignInAccount.getId());//id
        accountInfo.put("name", googleSignInAccount.getDisplayName());//名字
        accountInfo.put("email", googleSignInAccount.getEmail());//邮件
        //返回登录成功状态码
        SDKResult result = new SDKResult(2001, new Gson().toJson(accountInfo), "Login Success.");
        callback.onResult(result);
        LogUtils.d(logTag, "Login Success. accountInfo -->" + accountInfo.toString());
    }


    /**
     * 处理谷歌登录结果
     */
    private void handleSignInResult(Activity activity, Task<GoogleSignInAccount> completedTask, TSdkCallback callback) {
        try {
            // getResult with ApiException.class rethrows a failed task's ApiException, so a failed
            // sign-in goes to the catch block and never reaches onSignInSuccess.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String result = "handleSignInResult" + "----" + account.getId();
            Log.i(logTag, result);
            Log.i(logTag, "id" + "--------" + account.getId() + "----" +
                    "name" + "----" + account.getDisplayName() + "---" +
                    "email" + "--" + account.getEmail());
            onSignInSuccess(activity, account, callback);

        } catch (ApiException e) {
            // The status code is only logged, and every API failure maps to the same 2002 result.
            Log.w(logTag, "signInResult:failed code=" + e.getStatusCode());
            if (callback != null) {
                SDKResult result = new SDKResult(2002, null, "Login Google failed.");
                callback.onResult(result);
            }
        }
    }

    public void initSignIn(Activity activity, final TSdkCallback callback) {
        Log.d(logTag, "初始化谷歌登录模块");
        this.activity = activity;
        // DEFAULT_SIGN_IN asks for the user ID and basic profile, and requestEmail adds the email
        // that onSignInSuccess reads.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        signInClient = GoogleSignIn.getClient(activity, gso);
    }


    public void registerSignInCallback(final Activity activity, final TSdkCallback callback) {
        // Registered again on every login call, so the handler always carries the callback passed
        // to that login.
        TLCallbackManager.getInstance().registerCallbackImpl(signInRequestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                LogUtils.d("resultCode -->" + resultCode);
                // The legacy Auth result is used only for logging. The outcome is decided by
                // resultCode and the Task.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                if (result != null) {
                    Log.i(logTag, "handleSignInResult :" + result.isSuccess() + result.getStatus());
                }
                // RESULT_OK decodes the account from the Task, RESULT_CANCELED maps to 2003, and
                // any other result code maps to 2002.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        handleSignInResult(activity,
                                task,
                                callback);
                        break;
                    case Activity.RESULT_CANCELED:
                        if (callback != null) {
                            callback.onResult(new SDKResult(2003, null, "Login Google failed "));
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(new SDKResult(2002, null, "Login Google failed."));
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void enterGame(Activity activity, RoleData data) {
        Log.d(logTag, "调用谷歌查询接口");
        // Role data goes straight to the pay manager's queryRole, and no sign-in state is used.
        GooglePayManager.getInstance().queryRole(activity, data);
    }

    @Override
    public void login(Activity activity, TSdkCallback callback) {
        registerSignInCallback(activity, callback);
        // The client is static and set only by initSignIn, so a login before GoogleCoreImpl.init
        // reports 2002 after the Callback has already been registered.
        if (signInClient != null) {
            launchSignIn(activity);
        } else {
            SDKResult result = new SDKResult(2002, null, "init first please");
            callback.onResult(result);
        }

    }

    @Override
    public void loginOut(TSdkCallback callback) {
        /**
         * signOut()
         * 断开登录的谷歌账号。
         * revokeAccess()
         * 断开登录的谷歌账号，并且之前通过该账号授权的所有权限都会被一并取消
         * */
        signInClient.signOut();

    }

}
