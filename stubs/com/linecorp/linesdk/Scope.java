// Stand-in for the LINE SDK for Android (com.linecorp.linesdk), which no registry here serves:
// a LINE Login permission scope. Own code, only the members the SDK's Line login calls.
package com.linecorp.linesdk;

import java.io.Serializable;

public final class Scope implements Serializable {
    public static final Scope PROFILE = new Scope("profile");
    public static final Scope OPENID_CONNECT = new Scope("openid");
    public static final Scope OC_EMAIL = new Scope("email");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
