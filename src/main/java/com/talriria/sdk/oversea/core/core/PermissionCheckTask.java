/*
 * run turns the wrappers into permission strings, registers one listener under REQUEST_CODE, and
 * then requests the permissions. When permissions are denied and the flag is false, the denied
 * list goes straight to report. When the flag is true, a 1003-style settings callback is
 * registered under RC_SETTING_PERMISSION and PermissionSettingDialog opens. Both ways out of the
 * dialog end in stillDenied, which asks the system again, and report turns the resulting list into
 * a 200 or 400 result for the game.
 */
package com.talriria.sdk.oversea.core.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.permission.PermissionCallback;
import com.talriria.sdk.oversea.core.permission.PermissionManager;
import com.talriria.sdk.oversea.core.permission.PermissionSettingDialog;
import com.talriria.sdk.oversea.core.permission.PermissionWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * TSdkAPI.checkSelfPermissions: asks for the game's permissions that are not granted yet. The game
 * callback hears 200 (data = the permissions) when all are granted, 400 (data = the denied ones)
 * otherwise. A permission denied for good ("don't ask again") first opens PermissionSettingDialog;
 * back from the settings screen the permissions are checked again.
 */
public final class PermissionCheckTask implements Runnable {

    /** Request code of this check's runtime permission request. */
    public static final int REQUEST_CODE = 0x5B10;

    public final TSdkCore core;
    public final TSdkCallback callback;
    /**
     * Kept as given: run, the denied branch and report all read them again.
     */
    public final PermissionWrapper[] wrappers;
    public final Activity activity;

    public PermissionCheckTask(TSdkCore core, TSdkCallback callback, PermissionWrapper[] wrappers, Activity activity) {
        this.core = core;
        this.callback = callback;
        this.wrappers = wrappers;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null wrappers array becomes an empty request.
        final String[] permissions = new String[wrappers == null ? 0 : wrappers.length];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = wrappers[i].getPermission();
        }
        final PermissionManager manager = PermissionManager.getInstance();
        // Registered before requestPermissions so the listener is already in place when the answer
        // arrives.
        manager.registerPermissionCallback(REQUEST_CODE, new PermissionCallback() {
            @Override
            public void onPermissionsAllGranted() {
                // An empty list makes report send 200 with every requested permission.
                report(new ArrayList<String>());
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms, boolean userHasNeverNoticed) {
                // When the flag is false, the denied list goes to the game as it is, as a 400
                // result.
                if (!userHasNeverNoticed) {
                    report(perms);
                    return;
                }
                // Keeps the wrappers of the denied permissions, in their original order, for the
                // settings dialog.
                final ArrayList<PermissionWrapper> denied = new ArrayList<>();
                for (PermissionWrapper wrapper : wrappers) {
                    if (perms.contains(wrapper.getPermission())) {
                        denied.add(wrapper);
                    }
                }
                // Back from the settings screen the permissions are checked again.
                TLCallbackManager.getInstance().registerCallbackImpl(PermissionManager.RC_SETTING_PERMISSION, new Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        // The resultCode is ignored, and every requested permission is checked
                        // again, because the player may have changed any of them on the settings
                        // screen.
                        report(stillDenied(permissions));
                        return true;
                    }
                });
                new PermissionSettingDialog(activity, denied, PermissionManager.RC_SETTING_PERMISSION,
                        new PermissionSettingDialog.Listener() {
                            @Override
                            public void onRefuse() {
                                // Refusing the dialog also reports the current state; usually the
                                // same permissions are still denied, so this gives 400.
                                report(stillDenied(permissions));
                            }
                        }).show();
            }
        });
        // Nothing is reported from this line; the result reaches the game only through the
        // listener registered above.
        manager.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * Asks the system for each permission live. For example, a request for CAMERA and RECORD_AUDIO
     * where only CAMERA was then granted in settings returns [RECORD_AUDIO].
     */
    private List<String> stillDenied(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * A null callback drops the result silently. Both codes join their list with ",", e.g. 400
     * with "android.permission.RECORD_AUDIO".
     */
    private void report(List<String> denied) {
        if (callback == null) {
            return;
        }
        // On success the data lists all requested permissions rather than the empty denied list.
        if (denied.isEmpty()) {
            List<String> all = new ArrayList<>();
            for (PermissionWrapper wrapper : wrappers) {
                all.add(wrapper.getPermission());
            }
            ResultDispatcher.dispatchResult(200, TextUtils.join(",", all), "permissions granted", callback);
        } else {
            ResultDispatcher.dispatchResult(400, TextUtils.join(",", denied), "permissions denied", callback);
        }
    }
}
