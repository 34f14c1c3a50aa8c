/*
 * Drives the account screen: requesting a registration code, registering, logging in with account
 * and password, and binding an existing account to a new account and password through the Facebook
 * or Google bind flow. Each method posts a form map through the ApiService singleton, or through
 * LoginManager for login. It translates the reply into view calls plus SDKResult codes on
 * TSdkCore's game callback: 2011 and 2012 for registration, and 2001 and 2002 for login and both
 * binds. A server reply counts as success only when its ret field equals 1, and the game callback
 * is checked for null before each use.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.ResgisterContract;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.manager.BindFacebookCallback;
import com.talriria.sdk.oversea.core.manager.BindGoogleCallback;
import com.talriria.sdk.oversea.core.manager.BindManager;
import com.talriria.sdk.oversea.core.manager.LoginManager;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class ResgisterPresenter implements ResgisterContract.Presenter {

    public final ResgisterContract.View view;

    public ResgisterPresenter(ResgisterContract.View view) {
        this.view = view;
    }

    @Override
    public void sendCode(final String account) {
        final String url = ApiUrl.API_REGISTER_VERIFY_CODE;
        Map<String,String> params = new HashMap<>();
        params.put("act",account);
        // Only the account is sent, as "act". Ret 1 calls view.onSuccess, any other ret passes the
        // server message to onFail, and a transport error passes the throwable's message, which
        // may be null.
        ApiService.getInstance().postRequest(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                LogUtils.d("api_response : ","code -->"+errorCode+",date -->"+response.toString());
                if(response.getRet()== 1){
                    view.onSuccess();
                }else{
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
    public void register(final String account, final String password, String code) {
        final String url = ApiUrl.API_USER_REGISTER;
        Map<String,String> params = new HashMap<>();
        params.put("act",account);
        params.put("pwd",password);
        params.put("code",code);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE))
        {
            params.put("lang",SDKConstants.SDK_LANGUAGE);
        }
        ApiService.getInstance().postRequest(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                LogUtils.d("api_response : ","code -->"+errorCode+",date -->"+response.toString());
                // Both outcomes of the register reply sit inside this callback check, so when no
                // game callback is registered, neither the view nor the tracker hears anything
                // about the reply.
                if(null!=TSdkCore.getInstance().callback){
                    // On success, "2" is first stored in the shared SDKConstants.LOGIN_TYPE. A
                    // registration with method "email" is then tracked, the view gets the new
                    // credentials, and finally the game receives 2011 with the server message.
                    if(response.getRet()== 1){
                        //注册成功
                        SDKConstants.LOGIN_TYPE = "2";
                        HashMap<String,Object> valueToSum = new HashMap<String,Object>();
                        valueToSum.put("fb_registration_method", "email");
                        TrackManager.getInstance().trackRegisterEvent(valueToSum);

                        view.onResgisterSuccess(account,password);
                        TSdkCore.getInstance().callback.onResult(new SDKResult(2011, null, response.getMsg()));
                    }else{
                        // A server refusal reaches the view and then the game, as 2012, with the
                        // same server message.
                        view.onResgisterFail(response.getMsg());
                        TSdkCore.getInstance().callback.onResult(new SDKResult(2012, null, response.getMsg()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A transport failure reports 2012 with the throwable's text, first to the game
                // callback, when one is registered, and then to the view.
                if(null!=TSdkCore.getInstance().callback){
                    TSdkCore.getInstance().callback.onResult(new SDKResult(2012, null, e.toString()));
                }
                view.onResgisterFail(e.toString());
            }
        });
    }

    @Override
    public void login(String username, String password) {
        // Login is delegated to LoginManager.accountLogin. On success the view is updated before
        // the game receives 2001 with the access token; on failure the view gets the message
        // before the game gets 2002 with it.
        LoginManager.getInstance().accountLogin(username, password, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String accessToken, int loginType) {
                view.onLoginSuccess();
                if(null!=TSdkCore.getInstance().callback){
                    ResultDispatcher.dispatchResult(
                            2001,
                            accessToken,
                            "login success",
                            TSdkCore.getInstance().callback
                    );
                }

            }

            @Override
            public void onFail(String msg) {
                view.onLoginFail(msg);
                if(null!=TSdkCore.getInstance().callback){
                    ResultDispatcher.dispatchResult(
                            2002,
                            null,
                            msg,
                            TSdkCore.getInstance().callback
                    );
                }
            }
        });
    }

    @Override
    public void bindFacebook(final String oldAccount, final String account, final String password, final String confirmPassword, String facebookId) {
        BindManager manager = BindManager.getInstance();
        // The bind callback treats a completed bind as a login. It stores the new account and
        // password through UserManager before updating the view, then dispatches 2001 with the
        // returned uid where the login flow passes the access token. A failed bind goes to the
        // view and then to the game as 2002.
        BindManager.BindCallback callback = new BindManager.BindCallback() {
                    @Override
                    public void onSuccess(String uid) {
                        UserManager.getInstance().saveCredentials(account,password);
                        view.onBindSuccess();
                        //登录成功回调
                        if(null!=TSdkCore.getInstance().callback){
                            ResultDispatcher.dispatchResult(
                                    2001,
                                    uid,
                                    "login success",
                                    TSdkCore.getInstance().callback
                            );
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        view.onBindFail(msg);
                        //登录失败回调
                        if(null!=TSdkCore.getInstance().callback){
                            ResultDispatcher.dispatchResult(
                                    2002,
                                    null,
                                    msg,
                                    TSdkCore.getInstance().callback
                            );
                        }
                    }
                };
        // The request names the existing account in "act" and the new credentials in new_act,
        // new_pwd and confirm_pwd, with type "1". The confirmation is sent as given, without being
        // compared with the password here.
        final String url = ApiUrl.API_BIND_FACEBOOK;
        Map<String,String> params = new HashMap<>();
        params.put("act",oldAccount);
        params.put("new_act",account);
        params.put("new_pwd",password);
        params.put("confirm_pwd",confirmPassword);
        params.put("type","1");
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE))
        {
            params.put("lang",SDKConstants.SDK_LANGUAGE);
        }
        // BindFacebookCallback receives the BindManager, the Facebook id and the bind callback;
        // this method never calls the bind callback itself, so which of its methods runs is
        // decided inside that class.
        ApiService.getInstance().postRequest(url, params, new BindFacebookCallback(manager, facebookId, callback));
    }

    @Override
    public void bindGoogle(final String oldAccount, final String account, final String password, final String confirmPassword, String googleId) {
        BindManager manager = BindManager.getInstance();
        // Same behaviour as the Facebook bind callback: on success the credentials are saved, then
        // the view is told, then the game gets 2001 with the uid; on failure the view is told and
        // the game gets 2002.
        BindManager.BindCallback callback = new BindManager.BindCallback() {
                    @Override
                    public void onSuccess(String uid) {
                        UserManager.getInstance().saveCredentials(account,password);
                        view.onBindSuccess();
                        //登录成功回调
                        if(null!=TSdkCore.getInstance().callback){
                            ResultDispatcher.dispatchResult(
                                    2001,
                                    uid,
                                    "login success",
                                    TSdkCore.getInstance().callback
                            );
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        view.onBindFail(msg);
                        //登录失败回调
                        if(null!=TSdkCore.getInstance().callback){
                            ResultDispatcher.dispatchResult(
                                    2002,
                                    null,
                                    msg,
                                    TSdkCore.getInstance().callback
                            );
                        }
                    }
                };
        // This request matches bindFacebook's, endpoint constant included, except for type "3" and
        // the BindGoogleCallback that wraps the Google id.
        final String url = ApiUrl.API_BIND_FACEBOOK;
        Map<String,String> params = new HashMap<>();
        params.put("act",oldAccount);
        params.put("new_act",account);
        params.put("new_pwd",password);
        params.put("confirm_pwd",confirmPassword);
        params.put("type","3");
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE))
        {
            params.put("lang",SDKConstants.SDK_LANGUAGE);
        }
        ApiService.getInstance().postRequest(url, params, new BindGoogleCallback(manager, googleId, callback));
    }
}
