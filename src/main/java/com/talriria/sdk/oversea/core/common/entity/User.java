/*
 * An immutable pair of account and password, set once in the constructor and read through the two
 * getters.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * A saved account and its password (the login screen's account list).
 */
public class User {
    private final String account;
    private final String pwd;

    public User(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
