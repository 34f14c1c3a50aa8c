/*
 * Keeps one callback per request code and a list of init permissions behind a lazily created
 * singleton. requestPermissions drops granted permissions and either answers at once or hands the
 * rest to the system. onRequestPermissionsResult then finds the callback by code and sorts the
 * answers. A callback must be registered for the code before either step, or the outcome is
 * dropped.
 */
package com.talriria.sdk.oversea.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: asks for the missing ones and reports the answer to the PermissionCallback
 * registered for the request code. The game forwards onRequestPermissionsResult here (through
 * TSdkAPI). It also keeps the permissions the game registered for its start (addPermissionWarppers),
 * which init asks for.
 */
public final class PermissionManager {
    /** Request code of the app settings screen opened by PermissionSettingDialog. */
    public static int RC_SETTING_PERMISSION = 0x5C00;

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile PermissionManager instance;

    private final Map<Integer, PermissionCallback> callbacks = new HashMap<>();
    public final List<PermissionWrapper> gamePermissions = new ArrayList<>();
    /**
     * Weak, so a pending request does not keep a finished activity alive; it is only needed to ask
     * about the rationale when results arrive.
     */
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addPermissionWarppers(List<PermissionWrapper> wrappers) {
        for (PermissionWrapper wrapper : wrappers) {
            // contains falls back to identity because PermissionWrapper has no equals, so only the
            // same object given twice is skipped.
            if (!gamePermissions.contains(wrapper)) {
                gamePermissions.add(wrapper);
            }
        }
    }

    /** Asks for the game's init permissions (addPermissionWarppers) that are not granted yet. */
    public void requestGamePermissions(Activity activity) {
        List<String> names = new ArrayList<>();
        // Names are copied under the lock and the request runs outside it, since it may call back
        // into the game right away.
        synchronized (this) {
            for (PermissionWrapper wrapper : gamePermissions) {
                names.add(wrapper.getPermission());
            }
        }
        // An empty list counts as all granted and reaches the GameInit callback at once, if one is
        // registered.
        requestPermissions(activity, names.toArray(new String[0]), PermissionRequestCode.GameInit.toRequestCode());
    }

    public synchronized void registerPermissionCallback(int requestCode, PermissionCallback callback) {
        // One callback per code: registering again for the same code replaces the earlier one.
        callbacks.put(requestCode, callback);
    }

    public synchronized void unRegisterPermissionCallback() {
        callbacks.clear();
    }

    /**
     * Asks for the permissions not granted yet. When all are granted already, the callback hears
     * onPermissionsAllGranted at once; otherwise after the user answers.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            PermissionCallback callback = callback(requestCode);
            if (callback != null) {
                callback.onPermissionsAllGranted();
            }
            return;
        }
        // Set only when the system dialog is actually shown; the already-granted path keeps the
        // previous activity.
        lastActivity = new WeakReference<>(activity);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callback(requestCode);
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean neverAskAgain = false;
        Activity activity = lastActivity.get();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as denied, so a shorter grantResults array never
            // throws.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // After a denial, false from shouldShowRequestPermissionRationale means the user
                // chose not to be asked again, and one such permission sets the flag for the whole
                // answer. Without a live activity the flag stays false.
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionsAllGranted();
        } else {
            callback.onPermissionsDenied(requestCode, denied, neverAskAgain);
        }
    }

    private synchronized PermissionCallback callback(int requestCode) {
        return callbacks.get(requestCode);
    }
}
