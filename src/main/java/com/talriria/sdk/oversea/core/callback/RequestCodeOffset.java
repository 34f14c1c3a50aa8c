/*
 * Maps each constant to OFFSET plus its ordinal.
 */
package com.talriria.sdk.oversea.core.callback;

/**
 * Activity request codes of the SDK's own screens, kept apart from the game's codes.
 */
public enum RequestCodeOffset {
    GGLogin,
    UpLoadImg,
    LineLogin;

    private static final int OFFSET = 0x5A00;

    public int toRequestCode() {
        // GGLogin gives 0x5A00, UpLoadImg 0x5A01 and LineLogin 0x5A02; reordering the constants
        // changes the codes.
        return OFFSET + ordinal();
    }
}
