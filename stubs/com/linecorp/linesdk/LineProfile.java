// Stand-in for the LINE SDK for Android (com.linecorp.linesdk), which no registry here serves:
// the signed-in user's LINE profile. Own code, only the members the SDK's Line login calls.
package com.linecorp.linesdk;

import java.io.Serializable;

public final class LineProfile implements Serializable {
    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
