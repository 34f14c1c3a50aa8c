/*
 * Two stateless helpers: Base64 to bytes with the platform decoder, and HTML to styled text.
 */
package com.talriria.sdk.oversea.core.utils;

import android.text.Html;
import android.util.Base64;

/**
 * Decoding helpers: Base64 for server payloads, HTML for mail texts.
 */
public final class EncodeUtils {

    /**
     * The DEFAULT flags accept standard Base64; malformed input throws IllegalArgumentException
     * from the platform.
     */
    public static byte[] decode(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    /**
     * HTML-decodes a text (entities and tags such as &lt;br&gt;) for display in a TextView.
     */
    public static CharSequence htmlDecode(String input) {
        if (input == null || input.length() == 0) {
            return "";
        }
        return Html.fromHtml(input, Html.FROM_HTML_MODE_LEGACY);
    }
}
