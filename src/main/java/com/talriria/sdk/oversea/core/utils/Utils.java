package com.talriria.sdk.oversea.core.utils;

import android.content.Context;

public final class Utils {
    public static Context context;

    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("u should init first");
        }
        return context;
    }
}
