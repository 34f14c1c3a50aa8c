/*
 * Two-way result of a permission request: either all granted, or the denied subset with its
 * request code.
 */
package com.talriria.sdk.oversea.core.permission;

import java.util.List;

/**
 * Outcome of a PermissionManager request. userHasNeverNoticed is true when a denied permission
 * can no longer be asked for ("don't ask again"), so only the settings screen can grant it.
 */
public interface PermissionCallback {
    void onPermissionsAllGranted();

    /**
     * perms holds only the denied permissions, not every one that was asked for.
     */
    void onPermissionsDenied(int requestCode, List<String> perms, boolean userHasNeverNoticed);
}
