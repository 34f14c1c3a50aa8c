/*
 * Each code is OFFSET plus the constant's ordinal (ScreenShot 0x5B00, GameInit 0x5B01), so
 * reordering the constants changes the codes.
 */
package com.talriria.sdk.oversea.core.permission;

/**
 * Request codes of the SDK's runtime permission requests.
 */
public enum PermissionRequestCode {
    ScreenShot,
    GameInit;

    private static final int OFFSET = 0x5B00;

    public int toRequestCode() {
        return OFFSET + ordinal();
    }
}
