/*
 * An Html.ImageGetter that returns null for every image source.
 */
package html;

import android.graphics.drawable.Drawable;
import android.text.Html;

public final class NullImageGetter implements Html.ImageGetter {
    @Override
    public final Drawable getDrawable(String s) {
        return null;
    }
}
