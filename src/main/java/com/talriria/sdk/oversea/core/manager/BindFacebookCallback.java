/*
 * Handles the server reply to a Facebook bind request. When ret is 1, it parses the data JSON into
 * a LoginDate stored on UserManager and packs uid and token into a RespondTransData. It then
 * records a registration tracking event tagged Facebook and passes the transData string to the
 * BindCallback. Any other ret, a JSON parse error or a transport failure is reported through
 * callback.onFail with a message.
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

public final class BindFacebookCallback extends ApiCallback {
    public final BindManager manager;

    public BindFacebookCallback(BindManager manager,String loginName, BindManager.BindCallback callback) {
        this.manager = manager;
        this.loginName = loginName;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int code, ResponseDate date) {
        LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + date);
        // Only ret 1 counts as success; any other value forwards the server's msg to onFail.
        if (date.getRet() == 1) {
            try {
                // A malformed data string throws here and lands in the outer catch; missing keys
                // do not throw, because optString supplies a default.
                JSONObject object = new JSONObject(date.getDate());
                String account = object.optString("account");
                String uid = object.optString("uid");
                String token = object.optString("token");
                LoginDate loginDate = new LoginDate();
                loginDate.setAccount(account);
                loginDate.setUid(uid);
                loginDate.setToken(token);
                loginDate.setName(loginName);
                // The current login on the UserManager singleton is replaced before the caller is
                // notified, so the callback already sees the bound account.
                UserManager.getInstance().loginDate = loginDate;

                // Throws NullPointerException when manager is null; otherwise has no effect.
                this.manager.getClass();

                RespondTransData respondData = new RespondTransData();
                try {
                    // Re-parses the same data string for uid and token; a failure here is only
                    // logged and leaves those fields unset.
                    JSONObject json = new JSONObject(date.getDate());
                    respondData.setUid(json.optString("uid"));
                    respondData.setToken(json.optString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The string form of respondData is exactly what the BindCallback receives on
                // success.
                String transData = respondData.toString();

                /**
                 * 绑定成功统计事件
                 */
                HashMap<String, Object> map = new HashMap<>();
                map.put("fb_registration_method", "Facebook");
                // The tracking event is sent before the caller's onSuccess, with the
                // registration-method value Facebook.
                TrackManager.getInstance().trackRegisterEvent(map);

                callback.onSuccess(transData);
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure after ret 1 is still reported as a failure, with the
                // JSONException message.
                callback.onFail(e.getMessage());
            }
        } else {
            callback.onFail(date.getMsg());
        }
    }

    @Override
    public final void onFailure(Throwable t) {
        // Transport-level failures pass only the throwable's message, which can be null.
        callback.onFail(t.getMessage());
    }
    /**
     * Set once in the constructor; loginName becomes the LoginDate name on success.
     */
    public final String loginName;
    public final BindManager.BindCallback callback;
}
