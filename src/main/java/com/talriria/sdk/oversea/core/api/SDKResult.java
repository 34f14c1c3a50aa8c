/*
 * Value holder whose three public fields are set by the constructor and read directly by the game;
 * toString prints them for logging, as AppActivity does.
 */
package com.talriria.sdk.oversea.core.api;

/**
 * The result the SDK hands to the game's TSdkCallback: a result code (1001 init success, 2001
 * login success, ...), its data (often JSON text) and a message.
 */
public class SDKResult {
    public int code;
    public String data;
    public String msg;

    public SDKResult(int code, String data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "SDKResult{code=" + code + ", data='" + data + "', msg='" + msg + "'}";
    }
}
