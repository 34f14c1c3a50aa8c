/*
 * Runs the three login flows: account and password, a Google or Facebook channel sign-in, and a
 * one-key login tied to the device. Each flow has its own busy flag to block repeated taps, and
 * sends a POST through ApiService. For account and one-key logins, a server ret of 1 sets
 * LOGIN_TYPE in SDKConstants, stores the parsed LoginDate on UserManager, reports a TrackManager
 * event and passes the caller a RespondTransData string built from uid and token. The channel flow
 * instead hands the server reply to GoogleLoginCallback or FacebookLoginCallback. Callers use the
 * one shared instance from getInstance.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.channel.TLComponentFactory;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.common.entity.RespondTransData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.DeviceIdUtil;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.login.TLSdkAbsLogin;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginManager {
    /**
     * Created lazily under the class lock in getInstance, so reading it through that method never
     * yields null.
     */
    public static LoginManager instance;
    public final Gson gson = new Gson();
    /**
     * Start time of the latest accepted attempt, shared by all three flows, so starting one flow
     * moves the 500 ms window the others measure against.
     */
    public long lastActionTime = 0;

    /**
     * Each flag is set when its flow starts and cleared in that flow's result callback; while it
     * is set, further calls of that flow are refused with a wait toast.
     */
    public boolean accountLoginBusy = false;
    public boolean channelLoginBusy = false;
    public boolean oneKeyLoginBusy = false;

    public static LoginManager getInstance() {
        synchronized (LoginManager.class) {
            if (instance == null)
                instance = new LoginManager();
        }
        return instance;
    }

    /**
     * 传统账号登录
     *
     * @param account  账号
     * @param password 密码
     */
    public void accountLogin(String account, String password, final LoginCallback callback) {
        // A call while the request is pending only shows the wait toast. If more than 500 ms have
        // passed since the attempt began, this call also clears the flag, so the next call goes
        // through: a tap at 300 ms is refused and keeps the lock, while a tap at 800 ms is refused
        // but unlocks the following tap.
        if (accountLoginBusy) {
            if (System.currentTimeMillis() - lastActionTime > 500) {
                accountLoginBusy = false;
                lastActionTime = 0;
            }
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_wait", TSdkCore.getInstance().activity));
            return;
        }
        accountLoginBusy = true;
        lastActionTime = System.currentTimeMillis();

        // act and pwd carry the typed credentials; lang is added only when a language has been
        // configured.
        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        params.put("pwd", password);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }

        ApiService.getInstance().postRequest(ApiUrl.API_USER_LOGIN, params, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                // The flag is cleared before anything else, so the next tap is accepted whatever
                // the result turns out to be.
                accountLoginBusy = false;
                LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + date);
                // ret 1 is the success marker, and any other value forwards the server message to
                // onFail. LOGIN_TYPE "3" records an account login.
                if (date.getRet() == 1) {
                    SDKConstants.LOGIN_TYPE = "3";
                    LoginDate loginDate = gson.fromJson(date.getDate(), LoginDate.class);
                    UserManager.getInstance().loginDate = loginDate;
                    // The typed credentials are saved only after the server has accepted them.
                    UserManager.getInstance().saveCredentials(account, password);

                    // The payload is parsed again as a plain JSONObject to pick out only uid and
                    // token; optString gives an empty string for a missing key.
                    RespondTransData channelTransData = new RespondTransData();
                    try {
                        JSONObject jsonObject = new JSONObject(date.getDate());
                        channelTransData.setUid(jsonObject.optString("uid"));
                        channelTransData.setToken(jsonObject.optString("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String loginTransData = channelTransData.toString();

                    // Account login always reports loginType 1 to the caller, and the tracked
                    // event uses id 1 with an empty parameter map.
                    callback.onSuccess(loginTransData, 1);

                    HashMap<String, Object> params = new HashMap<>();
                    TrackManager.getInstance().trackLoginEvent(1, params);
                } else {
                    callback.onFail(date.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                // Transport errors also clear the flag and pass the exception message, which can
                // be null, to onFail.
                accountLoginBusy = false;
                callback.onFail(ex.getMessage());
            }
        });
    }

    /**
     * 渠道账号登录 （Google 或 Facebook）
     *
     * @param channel 渠道（Facebook,Google）
     */
    public void channelLogin(final Activity activity, final String channel, final LoginCallback callback) {
        // Same 500 ms busy guard as accountLogin, using channelLoginBusy.
        if (channelLoginBusy) {
            if (System.currentTimeMillis() - lastActionTime > 500) {
                channelLoginBusy = false;
                lastActionTime = 0;
            }
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_wait", TSdkCore.getInstance().activity));
            return;
        }
        channelLoginBusy = true;
        lastActionTime = System.currentTimeMillis();

        // Receives the outcome from the channel's login component: 2001 carries a JSON payload,
        // 2002 a failure message, and 2003 is reported as a cancellation with a localized string.
        TSdkCallback loginCallback = new TSdkCallback() {

            @Override
            public void onResult(SDKResult result) {

                channelLoginBusy = false;
                LogUtils.d("callback", "onSuccess ,date-->" + result);
                switch (result.code) {
                    case 2001:
                        try {
                            JSONObject jsonObject = new JSONObject(result.data);
                            String id = jsonObject.optString("uid");
                            String name = jsonObject.optString("name");
                            String email = jsonObject.optString("email");

                            // Both uid and name must be present before the server is contacted;
                            // otherwise the channel's message goes to onFail. CHANNEL_UID prefixes
                            // the id with the lowercased channel, so channel Google and id 123
                            // give google_123. LOGIN_TYPE "4" records a channel login.
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                SDKConstants.CHANNEL_UID = channel.toLowerCase() + "_" + id;
                                SDKConstants.LOGIN_TYPE = "4";
                                HashMap<String, String> params = new HashMap<>();
                                params.put("uid", id);
                                params.put("name", name);
                                params.put("email", email);

                                // Only the exact string Google selects the Google endpoint; every
                                // other channel name is posted to the Facebook endpoint. The
                                // chosen callback is given this manager, the email and the
                                // caller's callback.
                                if ("Google".equals(channel)) {
                                    ApiService.getInstance().postRequest(ApiUrl.API_GOOGLE_LOGIN, params,
                                            new GoogleLoginCallback(LoginManager.this, email, callback));
                                } else {
                                    ApiService.getInstance().postRequest(ApiUrl.API_FACEBOOK_LOGIN, params,
                                            new FacebookLoginCallback(LoginManager.this, email, callback));
                                }
                            } else {
                                callback.onFail(result.msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2002:
                        callback.onFail(result.msg);
                        break;
                    case 2003:
                        callback.onFail(ResourcesUtils.getString("tling_sdk_login_cancel", activity));
                        break;
                }
            }
        };

        // 按渠道名创建登录组件，不支持的渠道直接回调失败
        TLSdkAbsLogin login = (TLSdkAbsLogin) TLComponentFactory.createComponent(channel, "LOGIN");
        // Sending the failure through loginCallback instead of calling onFail directly also clears
        // channelLoginBusy.
        if (login == null) {
            loginCallback.onResult(new SDKResult(2002, null, String.format("Unsupported login channel: %s", channel)));
        } else {
            login.login(activity, loginCallback);
        }
    }

    /**
     * 一键登录
     */
    public void oneKeyLogin(Context context, final LoginCallback callback) {
        // Same 500 ms busy guard as accountLogin, using oneKeyLoginBusy.
        if (oneKeyLoginBusy) {
            if (System.currentTimeMillis() - lastActionTime > 500) {
                oneKeyLoginBusy = false;
                lastActionTime = 0;
            }
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_wait", TSdkCore.getInstance().activity));
            return;
        }
        oneKeyLoginBusy = true;
        lastActionTime = System.currentTimeMillis();

        // The key id from DeviceIdUtil is the only identity sent, under equipmentId.
        DeviceIdUtil deviceIdManager = new DeviceIdUtil(context);
        String keyId = deviceIdManager.getKeyId();
        LogUtils.d("keyId -->" + keyId);

        HashMap<String, String> params = new HashMap<>();
        params.put("equipmentId", keyId);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }

        ApiService.getInstance().postRequest(ApiUrl.API_USER_ONE_KEY_LOGIN, params, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + date);
                // Cleared on every server reply so the next tap is accepted.
                oneKeyLoginBusy = false;

                if (date.getRet() == 1) { // success
                    // LOGIN_TYPE "1" records a one-key login.
                    SDKConstants.LOGIN_TYPE = "1";
                    LoginDate loginDate = gson.fromJson(date.getDate(), LoginDate.class);
                    UserManager.getInstance().loginDate = loginDate;

                    RespondTransData channelTransData = new RespondTransData();
                    try {
                        JSONObject jsonObject = new JSONObject(date.getDate());
                        channelTransData.setUid(jsonObject.optString("uid"));
                        channelTransData.setToken(jsonObject.optString("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String loginTransData = channelTransData.toString();

                    // A non-empty pwd in the reply means the server returned account credentials,
                    // which are then saved through UserManager in the same way as a typed account
                    // login.
                    if (!TextUtils.isEmpty(loginDate.getPwd())) {
                        UserManager.getInstance().saveCredentials(loginDate.getAccount(), loginDate.getPwd());
                    }

                    HashMap<String, Object> params = new HashMap<>();
                    // The tracked event id is always 4, while the type given to the caller depends
                    // on pwd: an empty pwd gives 1 and a returned pwd gives 4.
                    TrackManager.getInstance().trackLoginEvent(4, params);

                    if (TextUtils.isEmpty(loginDate.getPwd())) {
                        callback.onSuccess(loginTransData, 1);
                    } else {
                        callback.onSuccess(loginTransData, 4);
                    }
                } else {
                    callback.onFail(date.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                oneKeyLoginBusy = false;
                callback.onFail(ex.getMessage());
            }
        });
    }

    /**
     * Result sink for every flow. onSuccess gets the RespondTransData string and the login type
     * chosen at each call site, and onFail gets a message that can be empty or null.
     */
    public interface LoginCallback {

        void onSuccess(String data, int loginType);

        void onFail(String msg);
    }
}
