// Stand-in for the LINE SDK for Android (com.linecorp.linesdk), which no registry here serves:
// the ID token of a LINE Login, with the email when the user shared it. Own code, only the members
// the SDK's Line login calls.
package com.linecorp.linesdk;

import java.io.Serializable;

public final class LineIdToken implements Serializable {
    private final String email;

    public LineIdToken(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
