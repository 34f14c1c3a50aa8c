/*
 * Converts dp to whole pixels using the system display density, rounding to the nearest pixel.
 */
package util;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the device's display density.
 */
public final class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
