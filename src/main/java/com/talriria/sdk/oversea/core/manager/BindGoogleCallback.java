/*
 * Handles the server reply to a Google bind request, in the same way as the Facebook handler
 * except for the tracking tag. On ret 1 it builds a LoginDate from account, uid and token, and
 * installs it as UserManager's current login. It then sends uid and token to the BindCallback as a
 * RespondTransData string, after recording a registration event tagged Google. A non-1 ret, a JSON
 * error or a network failure ends in callback.onFail.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.common.entity.RespondTransData;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindGoogleCallback extends ApiCallback {
    public final BindManager manager;

    public BindGoogleCallback(BindManager manager,String loginName, BindManager.BindCallback callback) {
        this.manager = manager;
        this.loginName = loginName;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int code, ResponseDate date) {
        LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + date);
        // Any ret other than 1 skips all parsing and passes the server's msg to onFail.
        if (date.getRet() == 1) {
            try {
                // Invalid JSON throws here and goes to the outer catch, so no login state is
                // changed.
                JSONObject object = new JSONObject(date.getDate());
                String account = object.optString("account");
                String uid = object.optString("uid");
                String token = object.optString("token");

                LoginDate loginDate = new LoginDate();
                loginDate.setAccount(account);
                loginDate.setUid(uid);
                loginDate.setToken(token);
                loginDate.setName(loginName);
                // The stored login is updated before tracking and before the caller's callback
                // run.
                UserManager.getInstance().loginDate = loginDate;

                // Throws NullPointerException when manager is null; otherwise has no effect.
                this.manager.getClass();

                RespondTransData respondData = new RespondTransData();
                try {
                    // The same data is parsed again; an error at this point is only printed, and
                    // respondData keeps whatever it had.
                    JSONObject json = new JSONObject(date.getDate());
                    respondData.setUid(json.optString("uid"));
                    respondData.setToken(json.optString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This toString result is the payload given to BindCallback.onSuccess.
                String transData = respondData.toString();

                /**
                 * 绑定成功统计事件
                 */
                HashMap<String, Object> map = new HashMap<>();
                map.put("fb_registration_method", "Google");
                // Uses the same registration-method key as the Facebook bind, with the value
                // Google, so the two binds are counted under one event name.
                TrackManager.getInstance().trackRegisterEvent(map);

                callback.onSuccess(transData);
            } catch (JSONException e) {
                e.printStackTrace();
                // The JSONException message becomes the failure text.
                callback.onFail(e.getMessage());
            }
        } else {
            callback.onFail(date.getMsg());
        }
    }

    @Override
    public final void onFailure(Throwable t) {
        // The throwable's message may be null and is passed through unchanged.
        callback.onFail(t.getMessage());
    }
    /**
     * Assigned once in the constructor; loginName is copied into the LoginDate name.
     */
    public final String loginName;
    public final BindManager.BindCallback callback;
}
