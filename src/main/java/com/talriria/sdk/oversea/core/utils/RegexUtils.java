package com.talriria.sdk.oversea.core.utils;

import java.util.regex.Pattern;

/**
 * Input checks for the account screens.
 */
public final class RegexUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(CharSequence input) {
        return input != null && input.length() > 0 && EMAIL.matcher(input).matches();
    }
}
