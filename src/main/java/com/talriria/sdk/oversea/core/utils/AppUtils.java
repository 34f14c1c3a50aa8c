/*
 * Reads the host app's display label through the package manager of the SDK's stored context.
 */
package com.talriria.sdk.oversea.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the host app.
 */
public final class AppUtils {

    /**
     * The app's label, or "" when the package cannot be read.
     */
    public static String getAppName() {
        Context context = Utils.getContext();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = info.loadLabel(pm);
            // A null label also maps to an empty string.
            return label == null ? "" : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
