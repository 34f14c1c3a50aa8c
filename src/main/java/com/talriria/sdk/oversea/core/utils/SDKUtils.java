/*
 * Encrypts strings into a salted, RC4-encrypted, URL-safe Base64 form keyed by a channel mark,
 * decrypts them again, and adds small helpers for language, time and version checks. Encode and
 * decode both take keya and keyb from the two halves of the mark's MD5. The cipher key mixes keya
 * with a per-message salt that is sent in clear at the front. keyb feeds a 16-character check that
 * decode verifies. The one-argument forms read the mark from the TSdkCore singleton and the
 * LocalInfo forms use a fixed mark, so text must be decoded with the same pair that encoded it.
 */
package com.talriria.sdk.oversea.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ZipUtil;

import java.util.Locale;
import java.util.TimeZone;

public class SDKUtils {
    /**
     * Returns the payload on success. Returns "2" when the check still fails after the padding
     * retries, and "" for null input or any exception. It undoes the layout encodeSpecial builds:
     * ten filler characters, a 16-character check, then the payload from offset 26.
     */
    public static String decodeSpecial(String str, String channelMark) {
        String res = "";
        if (str != null&& channelMark != null) {
            // Maps the URL-safe characters back to standard Base64, undoing the replacements at
            // the end of encodeSpecial.
            str = str.replaceAll("_", "/").replaceAll("-", "\\+");
            try {
                String mark = ZipUtil.md5(channelMark);
                String keya = ZipUtil.md5(ZipUtil.safeSubstring(mark, 0, 16));
                String keyb = ZipUtil.md5(ZipUtil.safeSubstring(mark, 16, 16));
                // The first four characters are the clear salt, so equal inputs give different
                // ciphertexts.
                String keyc = ZipUtil.safeSubstring(str, 0, 4);
                String cryptkey = keya + ZipUtil.md5(keya + keyc);
                str = ZipUtil.safeSubstring(str, 4, str.length());
                byte[] text = Base64.decode(str, Base64.DEFAULT);
                byte[] rcexec = ZipUtil.RC4(text, cryptkey);
                String res1 = new String(rcexec);
                String c = ZipUtil.safeSubstring(res1, 10, 16);
                String res3 = ZipUtil.safeSubstring(res1, 26, res1.length());
                String res4 = res3 + keyb;
                String b = ZipUtil.safeSubstring(ZipUtil.md5(res4), 0, 16);
                // A wrong mark or damaged text changes the MD5, so the check fails here.
                if (c.equals(b)) {
                    res = ZipUtil.safeSubstring(res1, 26, res1.length());
                } else {
                    // encodeSpecial strips the "=" padding, so on a mismatch decoding is retried
                    // with one "=" and then two before giving up.
                    str = str + "=";
                    text = Base64.decode(str, Base64.DEFAULT);
                    rcexec = ZipUtil.RC4(text, cryptkey);
                    res1 = new String(rcexec);
                    c = ZipUtil.safeSubstring(res1, 10, 16);
                    res3 = ZipUtil.safeSubstring(res1, 26, res1.length());
                    res4 = res3 + keyb;
                    b = ZipUtil.safeSubstring(ZipUtil.md5(res4), 0, 16);
                    if (c.equals(b)) {
                        res = ZipUtil.safeSubstring(res1, 26, res1.length());
                    } else {
                        str = str + "=";
                        text = Base64.decode(str, Base64.DEFAULT);
                        rcexec = ZipUtil.RC4(text, cryptkey);
                        res1 = new String(rcexec);
                        c = ZipUtil.safeSubstring(res1, 10, 16);
                        res3 = ZipUtil.safeSubstring(res1, 26, res1.length());
                        res4 = res3 + keyb;
                        b = ZipUtil.safeSubstring(ZipUtil.md5(res4), 0, 16);
                        if (c.equals(b)) {
                            res = ZipUtil.safeSubstring(res1, 26, res1.length());
                        } else {
                            res = "2";
                        }
                    }
                }
                return res;
            } catch (Exception ex) {
            }
        }
        return res;
    }

    private static String encodeSpecial(String str,String channelMark) {
        String res = "";
        if (str != null && channelMark != null) {
            try {
                String mark = ZipUtil.md5(channelMark);
                String keya = ZipUtil.md5(ZipUtil.safeSubstring(mark, 0, 16));
                String keyb = ZipUtil.md5(ZipUtil.safeSubstring(mark, 16, 16));
                String keyc = ZipUtil.randomString();
                String cryptkey = keya + ZipUtil.md5(keya + keyc);
                String key = ZipUtil.safeSubstring(ZipUtil.md5(str + keyb), 0, 16);
                String res1 = "0000000000" + key + str;
                // The salt goes in front unencrypted so decode can rebuild the same cipher key.
                res = keyc + Base64.encodeToString(ZipUtil.RC4(res1.getBytes("UTF-8"),cryptkey), Base64.NO_WRAP);
            } catch (Exception ex) {
            }
        }

        // Removes padding and swaps "/" and "+" for "_" and "-". If encoding failed, this runs on
        // "" and returns "".
        res = res.replaceAll("=", "").replaceAll("/", "_").replaceAll("\\+", "-");
        return res;
    }

    public static String decodeLocalInfo(String str){
        String channelMark = "YOUR_LOCAL_INFO_KEY";
        return SDKUtils.decodeSpecial(str,channelMark);
    }

    public static String decodeSpecial(String str){
        String channelMark = TSdkCore.getInstance().channelMark;
        return SDKUtils.decodeSpecial(str,channelMark);
    }

    public static String encodeLocalInfo(String str){
        String channelMark = "YOUR_LOCAL_INFO_KEY";
        return SDKUtils.encodeSpecial(str,channelMark);
    }

    public static String encodeSpecial(String str){
        String channelMark = TSdkCore.getInstance().channelMark;
        return SDKUtils.encodeSpecial(str,channelMark);
    }

    /**
     * zh-CN gives "zh-Hans", and zh-TW or zh-HK give "zh-Hant". The legacy Java code "in" becomes
     * "id". Every other locale, including other Chinese regions such as zh-SG, returns its bare
     * language, such as "zh".
     */
    public static String getLanguageCode(){
        String language_code = "";

        if (Locale.getDefault().getLanguage().equals("zh")
                && Locale.getDefault().getCountry().equals("CN")) {
            language_code = "zh-Hans";
        } else if (Locale.getDefault().getLanguage().equals("zh")
                && Locale.getDefault().getCountry().equals("TW")
                || Locale.getDefault().getLanguage().equals("zh")
                && Locale.getDefault().getCountry().equals("HK")) {
            language_code = "zh-Hant";
        } else if (Locale.getDefault().getLanguage().equals("in")){
            language_code = "id";
        } else if (Locale.getDefault().getLanguage().equals("vi")){
            language_code = "vi";
        } else {
            language_code = Locale.getDefault().getLanguage();
        }

        return language_code;
    }

    public static long getTimeStamp(){
        return System.currentTimeMillis() / 1000;
    }

    public static String getTimeZoneID(){
        //设备时区
        return TimeZone.getDefault().getID();
    }

    /**
     * Returns true only when newVer is later. "1.3" against "1.2.9" gives false, because the
     * second part, 2, is lower than 3. Empty input, or a non-numeric part within the compared
     * range, gives false.
     */
    public static boolean isNewVersion(String oldVer, String newVer) {
        boolean rc = false;
        if (TextUtils.isEmpty(oldVer) || TextUtils.isEmpty(newVer))
            return rc;

        String[] bv = oldVer.split("\\.");
        String[] nv = newVer.split("\\.");

        for (int j = 0; j < (bv.length > nv.length ? nv.length : bv.length); j++) {
            int n = 0;
            try {
                n = Integer.parseInt(nv[j]);
                int b = Integer.parseInt(bv[j]);
                if (n > b) {
                    rc = true;
                    break;
                }
                // a lower part makes the new version older, whatever follows
                if (n < b) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return rc;
            }
        }

        // When all shared parts are equal, extra parts make newVer newer, so "1.2" against "1.2.0"
        // gives true.
        if (!rc) {
            rc = nv.length > bv.length;
        }

        return rc;
    }
}
