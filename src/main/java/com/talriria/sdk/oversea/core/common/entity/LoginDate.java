/*
 * Holds the session fields decoded from a login answer, reads most of them back through getters,
 * and lets toString list all nine fields on one line.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * The logged-in user's session as the login answers give it (Gson POJO).
 */
public class LoginDate {
    private String account;
    private String uid;
    private String name;
    private String email;
    private String pwd;
    private String token;
    /**
     * The field names keep the snake_case of the answer's keys, and Gson maps keys to fields by
     * name. Renaming bind_status, bind_channel or account_status would therefore leave it unset
     * after decoding.
     */
    private String bind_status;
    /**
     * An int rather than a String, so an answer without bind_channel decodes as 0 instead of null.
     */
    private int bind_channel;
    private String account_status;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBind_status() {
        return bind_status;
    }

    public void setBind_status(String bind_status) {
        this.bind_status = bind_status;
    }

    public void setBind_channel(int bind_channel) {
        this.bind_channel = bind_channel;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    @Override
    public String toString() {
        // Prints null fields as the text "null" and bind_channel as its number, e.g.
        // bind_channel=0 when the answer had no such key.
        return "LoginDate{account=" + account + ", uid=" + uid + ", name=" + name + ", email=" + email + ", pwd=" + pwd + ", token=" + token + ", bind_status=" + bind_status + ", bind_channel=" + bind_channel + ", account_status=" + account_status + "}";
    }
}
