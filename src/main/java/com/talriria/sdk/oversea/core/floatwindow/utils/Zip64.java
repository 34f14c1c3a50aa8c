package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.util.Base64;

/**
 * Base64 codec used by the SDK's string ciphers (SDKUtils) and the device key (DeviceIdUtil).
 */
public final class Zip64 {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
