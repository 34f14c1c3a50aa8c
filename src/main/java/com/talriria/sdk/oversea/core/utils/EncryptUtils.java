/*
 * Uppercase hex digits indexed by nibble value, so 0x3F maps to '3' then 'F'.
 */
package com.talriria.sdk.oversea.core.utils;

/**
 * Hex digits for turning digest bytes into text (DeviceIdUtil's device key).
 */
public final class EncryptUtils {
    public static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
