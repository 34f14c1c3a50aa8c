/*
 * Builds the JSON text the game receives after login from the two fields set beforehand.
 */
package com.talriria.sdk.oversea.core.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login result handed to the game with 2001: toString gives {"uid":..., "token":...}.
 */
public class RespondTransData {
    private String uid;
    private String token;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // null becomes "" because org.json's put with a null value removes the key. For
            // example, uid "42" with no token gives {"uid":"42","token":""}, so both keys are
            // always present.
            json.put("uid", uid == null ? "" : uid);
            json.put("token", token == null ? "" : token);
        } catch (JSONException e) {
            // With fixed keys and String values, put has no case that throws here, so the checked
            // exception is wrapped unchecked.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
