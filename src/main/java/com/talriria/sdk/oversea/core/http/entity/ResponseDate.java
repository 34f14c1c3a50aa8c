/*
 * Immutable value built once per answer and read through its getters.
 */
package com.talriria.sdk.oversea.core.http.entity;

/**
 * The server's answer envelope {"state", "msg", "data"}: ret is the state (1 = ok), date the data
 * as JSON text (or plain text), msg the message.
 */
public class ResponseDate {
    private final int ret;
    /**
     * The upload listeners never pass null here; they use "" when "data" is missing or not an
     * object.
     */
    private final String date;
    private final String msg;

    public ResponseDate(int ret, String date, String msg) {
        this.ret = ret;
        this.date = date;
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public String getDate() {
        return date;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "ResponseDate{ret=" + ret + ", date='" + date + "', msg='" + msg + "'}";
    }
}
