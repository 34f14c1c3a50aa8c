/*
 * Finds resource ids by name and type in the context's package at run time, so SDK code can reach
 * its layouts, ids, strings, colors, drawables and styles without an R class; every helper goes
 * through getIdentifier.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks the SDK's resources up by name in the host app's package, so the SDK code needs no R class.
 */
public final class ResourcesUtils {

    public static int getIdentifier(String name, String type, Context context) {
        // Resources.getIdentifier returns 0 when no resource matches the name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(String name, Context context) {
        // An unknown name gives id 0, for which getString throws Resources.NotFoundException.
        return context.getResources().getString(getIdentifier(name, "string", context));
    }

    public static int getLayoutID(String name, Context context) {
        return getIdentifier(name, "layout", context);
    }

    public static int getID(String name, Context context) {
        return getIdentifier(name, "id", context);
    }

    public static int getColor(String name, Context context) {
        // Uses the context's theme; an unknown name gives id 0 and throws here.
        return context.getResources().getColor(getIdentifier(name, "color", context), context.getTheme());
    }

    public static Drawable getDrawable(String name, Context context) {
        return context.getResources().getDrawable(getDrawableID(name, context), context.getTheme());
    }

    public static int getDrawableID(String name, Context context) {
        return getIdentifier(name, "drawable", context);
    }

    public static int getStyleID(String name, Context context) {
        return getIdentifier(name, "style", context);
    }
}
