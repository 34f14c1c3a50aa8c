/*
 * Result handler for returning from another screen. onActivityResult checks each wrapped
 * permission with ContextCompat and stops at the first one still not granted. Only when every
 * permission is granted does it call PermissionManager again with the same request code.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.permission.PermissionManager;
import com.talriria.sdk.oversea.core.permission.PermissionWrapper;

import java.util.ArrayList;

/**
 * Back from the app's settings screen (PermissionSettingDialog): when the user granted every
 * permission there, the permission callback registered for requestCode hears
 * onPermissionsAllGranted.
 */
public final class DialogResultCallback implements Callback {
    public final int requestCode;
    public final Activity activity;
    public final ArrayList<PermissionWrapper> permissions;

    public DialogResultCallback(int requestCode, Activity activity, ArrayList<PermissionWrapper> permissions) {
        this.requestCode = requestCode;
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        // names is filled in step with the checks, so it is complete only if the loop finishes. An
        // empty list skips the loop and calls requestPermissions with no names.
        String[] names = new String[permissions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = permissions.get(i).getPermission();
            if (ContextCompat.checkSelfPermission(activity, names[i]) != PackageManager.PERMISSION_GRANTED) {
                // A permission still denied ends here without any callback. true is returned on
                // every path, and resultCode and data are never read.
                return true;
            }
        }
        // All granted now, so this reports onPermissionsAllGranted without asking again.
        PermissionManager.getInstance().requestPermissions(activity, names, requestCode);
        return true;
    }
}
