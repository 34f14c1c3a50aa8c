/*
 * Returns the width and height in pixels read from the given context's display metrics.
 */
package util;

import android.content.Context;

/**
 * Screen size in pixels, for placing the float ball and sizing dialogs.
 */
public final class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
