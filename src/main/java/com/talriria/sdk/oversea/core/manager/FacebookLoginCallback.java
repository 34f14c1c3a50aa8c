/*
 * Turns the server's answer to a Facebook login into the SDK's login state. With ret 1 it reads
 * the account fields from data and stores them as UserManager's loginDate, saving credentials when
 * a password came back. It then passes uid and token to the LoginCallback as type 2 and logs login
 * event 2. Any other ret, or a transport error, calls onFail with the message.
 */
package com.talriria.sdk.oversea.core.manager;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.common.entity.RespondTransData;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookLoginCallback
        extends ApiCallback {

    public final String email;
    public final LoginManager.LoginCallback callback;
    public final LoginManager manager;

    /**
     * The email is kept from the request, since data is not read for one.
     */
    public FacebookLoginCallback(final LoginManager manager, final String email, final LoginManager.LoginCallback callback) {
        this.manager = manager;
        this.email = email;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, ResponseDate date) {
        if (date.getRet() == 1) {
            try {
                // A data text that is not a JSON object only prints the error, and then neither
                // onSuccess nor onFail is called.
                JSONObject jsonObject = new JSONObject(date.getDate());
                String account = jsonObject.optString("account");
                String uid = jsonObject.optString("uid");
                String bindStatus = jsonObject.optString("fb_status");
                String name = jsonObject.optString("name");
                String accountStatus = jsonObject.optString("account_status");
                // Missing keys read as "", so every field set below is non-null.
                String pwds = jsonObject.optString("pwds");

                LoginDate loginDate = new LoginDate();
                loginDate.setAccount(account);
                loginDate.setUid(uid);
                loginDate.setName(name);
                loginDate.setBind_status(bindStatus);
                loginDate.setBind_channel(1);
                loginDate.setEmail(email);
                loginDate.setPwd(pwds);
                loginDate.setAccount_status(accountStatus);
                // Stored before the callback runs, so its handler already sees the new loginDate.
                UserManager.getInstance().loginDate = loginDate;

                RespondTransData channelTransData = new RespondTransData();
                try {
                    JSONObject responseJSON = new JSONObject(date.getDate());
                    channelTransData.setUid(responseJSON.optString("uid"));
                    channelTransData.setToken(responseJSON.optString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String transData = channelTransData.toString();

                if (!TextUtils.isEmpty(pwds)) {
                    UserManager.getInstance().saveCredentials(account, pwds);
                }

                // The transport data is RespondTransData's string form, built from uid and token.
                callback.onSuccess(transData, 2);

                HashMap<String, Object> params = new HashMap<>();
                // Logged after the callback returns, with an empty parameter map.
                TrackManager.getInstance().trackLoginEvent(2, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callback.onFail(date.getMsg());
        }
    }

    @Override
    public void onFailure(Throwable ex) {
        callback.onFail(ex.getMessage());
    }
}
