/*
 * Static helpers for byte and string work: RC4 encryption, a short random string, an MD5 hex
 * digest and a bounds-tolerant substring. None of them keeps state between calls.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public final class ZipUtil {


    /**
     * 对byte数据进行RC4加解密
     *
     * @param data 待处理的数据
     * @param key  密钥
     * @return 处理后的数据，data或key为null时返回null
     */
    public static byte[] RC4(byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }

        // RC4 is symmetric, so applying the same key to the output restores the input; the output
        // has the same length as data.
        byte[] output = new byte[data.length];
        byte[] k = key.getBytes();
        byte[] s = new byte[256];
        for (int i = 0; i < 256; i++) {
            s[i] = (byte) i;
        }
        int x = 0;
        // Key scheduling: each step mixes in the next key byte, wrapping with i % k.length. (tmp +
        // 256) % 256 turns a signed byte into 0 to 255, so -1 gives 255.
        for (int i = 0; i < 256; i++) {
            byte tmp = s[i];
            x = ((tmp + 256) % 256 + x + k[i % k.length]) % 256;
            s[i] = s[x];
            s[x] = tmp;
        }
        int i = 0;
        int j = 0;
        // Keystream step for each data byte: swap two state entries, then XOR the data byte with
        // the entry at their sum mod 256.
        for (int y = 0; y < data.length; y++) {
            i = (i + 1) % 256;
            byte tmp = s[i];
            int unsignedTmp = (tmp + 256) % 256;
            j = (j + unsignedTmp) % 256;
            s[i] = s[j];
            s[j] = tmp;
            int t = (unsignedTmp + (s[i] + 256) % 256) % 256;
            output[y] = (byte) (data[y] ^ (s[t] + 256) % 256);
        }

        return output;
    }

    public static String randomString() {
        char[] keys = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

        Random rand = new Random();
        String str = "";
        for (int i = 0; i < 4; i++) {
            // rand.nextInt(keys.length) already lies in 0 to keys.length - 1, so the index is
            // always in range.
            str += keys[Math.abs(rand.nextInt(keys.length))];
        }
        return str;
    }

    /**
     * Returns 32 lowercase hex digits computed over the default-charset bytes of inStr, or "" only
     * if MD5 is unavailable.
     */
    public static String md5(String inStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        byte[] byteArray = inStr.getBytes();
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = md5Bytes[i] & 0xff;
            // Pads single-digit values, so 10 gives "0a" rather than "a" and every byte takes two
            // digits.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }


    /**
     * 截取字符串
     *
     * @param s      源字符串
     * @param start  开始位置
     * @param length 截取长度，为负数时从start往前截取
     * @return 截取结果，取不到字符时返回空串
     */
    public static String safeSubstring(String s, int start, int length) {
        // Normalises start and length into a forward range. For s = "abcdef", (4, -3) becomes
        // start 1 and length 3, giving "bcd"; (1, -3) clips to start 0 and length 1, giving "a".
        if (start >= 0) {
            if (length < 0) {// 从start往前取length个字符，length为负数
                length = length * -1;
                start = start - length;
                if (start < 0) {// 从head截取字符
                    length = length + start;
                    start = 0;
                }// start-length>=0正常截取
            }
        } else {// start为负数，length为正数
            // With a negative start, text comes back only when a positive length reaches past
            // zero; (-2, 5) becomes start 0 and length 3, giving "abc".
            if (length < 0) {
                return "";
            } else {
                length = length + start;
                if (length <= 0) {// 取不到字符
                    return "";
                }
                else {// 从0到length截取字符
                    start = 0;
                }
            }
        }

        if (start > s.length()) {// 开始截取的位置大于字符串长度，取不到字符
            return "";
        }
        // Trims a length that runs past the end, so (2, 10) on "abcdef" becomes length 4, giving
        // "cdef".
        if (length + start > s.length()) {// 往后截取的长度超出范围，则截取已有长度
            length = s.length() - start;
        }

        return s.substring(start, start + length);
    }
}
