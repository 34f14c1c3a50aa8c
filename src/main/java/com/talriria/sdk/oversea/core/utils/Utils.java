/*
 * Holds an application Context that must be assigned before getContext is called, which otherwise
 * throws NullPointerException.
 */
package com.talriria.sdk.oversea.core.utils;

import android.content.Context;

public final class Utils {
    public static Context appContext;

    public static Context getContext() {
        if (appContext == null) {
            throw new NullPointerException("u should init first");
        }
        return appContext;
    }
}
