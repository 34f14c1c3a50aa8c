/*
 * Produces a lasting device key and caches it in the keyConfig preferences under key_id, so later
 * calls return it directly. On first use it tries the stored mobile_aid, then the stored oaid, and
 * finally builds a random 32-character MD5 hex value. An oaid or generated value is also written
 * to a file named after the device manufacturer, in a folder on external storage. The folder comes
 * from getDeviceDir, which builds on getStorageRoot, and getFile creates the file when needed.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.talriria.sdk.oversea.core.utils.EncryptUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import bytes.ByteConverter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * @ClassName DeviceIdUtil
 * @Description 获取设备号类
 */
public final class DeviceIdUtil {

    public final Context context;
    public final SPHelper spHelper;

    public DeviceIdUtil(Context context) {
        this.context = context;
        // mobile_aid and oaid are read from the tr_sdk_config preferences through this helper.
        spHelper = new SPHelper(context, "tr_sdk_config");
    }

    /**
     * Returns the cached key unchanged once key_id is set, so the fallback chain runs only until a
     * key is saved.
     */
    public final String getKeyId() {
        SPHelper keyConfigHelper=new SPHelper("keyConfig");
        String keyId=keyConfigHelper.sharedPreferences.getString("key_id","");
        if (TextUtils.isEmpty(keyId)) {
             keyId=spHelper.sharedPreferences.getString("mobile_aid","");
            LogUtils.e("deviceID  getDeviceID -->"+keyId);

            // An empty mobile_aid becomes null so both checks below see it as missing; a present
            // one is lowercased before the comparison.
            if (TextUtils.isEmpty(keyId)) {
                keyId=  null;
            } else {
                keyId=  keyId.toLowerCase();
            }

            // The all-zero id counts as missing, so control falls through to the oaid.
            if (TextUtils.isEmpty(keyId) ||
                    "00000000-0000-0000-0000-000000000000".equals(keyId)) {
                keyId=spHelper.sharedPreferences.getString("oaid","");
                LogUtils.e("deviceID  getKeyFromOaid -->"+keyId);
                if (!TextUtils.isEmpty(keyId)) {
                    // The manufacturer name serves as the file name; an empty one becomes
                    // "Device".
                    String dir = Build.MANUFACTURER;
                    if (TextUtils.isEmpty(dir)) {
                        dir = "Device";
                    }

                    // Writes only when the external storage state is "mounted"; otherwise the key
                    // is kept only in preferences.
                    if (Environment.getExternalStorageState()
                            .equals("mounted")) {
                        try {
                            File file = getFile(dir);
                            // Opened with append set to false, so the file holds only the latest
                            // key.
                            FileWriter fw = new FileWriter(
                                    file.getAbsolutePath(), false);
                            fw.write(keyId);
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            // Reached when neither the aid nor the oaid gave a usable id, so a new random key is
            // generated.
            if (TextUtils.isEmpty(keyId) ||
                    "00000000-0000-0000-0000-000000000000".equals(keyId)) {

                int timeSeconds = (int)(System.currentTimeMillis() / 1000L);
                int nanoTime = (int) System.nanoTime();
                int random1 = new Random().nextInt();
                int random2 = new Random().nextInt();

                byte[] bytes1 = ByteConverter.intToBytes(timeSeconds);
                byte[] bytes2 = ByteConverter.intToBytes(nanoTime);
                byte[] bytes3 = ByteConverter.intToBytes(random1);
                byte[] bytes4 = ByteConverter.intToBytes(random2);

                // 16 bytes, filled at offsets 0, 4, 8 and 12: four from the time in seconds, four
                // from the nanosecond timer, and eight from two fresh Random values.
                byte[] bytes = new byte[16];
                System.arraycopy(bytes1, 0, bytes, 0, 4);
                System.arraycopy(bytes2, 0, bytes, 4, 4);
                System.arraycopy(bytes3, 0, bytes, 8, 4);
                System.arraycopy(bytes4, 0, bytes, 12, 4);

                // Base64 of 16 bytes is 24 characters, plus the fixed suffix, so the digest input
                // is never empty.
                String hashInput = Base64.encodeToString(bytes, Base64.NO_WRAP) + "3Uek3uNP";

                byte[] md5Bytes = null;
                if (hashInput != null && hashInput.getBytes().length > 0) {
                    try {
                        // 生成md5 byte
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        digest.update(hashInput.getBytes());
                        md5Bytes = digest.digest();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }


                String data = null;
                if (md5Bytes != null && md5Bytes.length>0) {
                    char[] toDigits = EncryptUtils.HEX_DIGITS;
                    int j = md5Bytes.length;
                    char str[] = new char[j * 2];
                    int k = 0;
                    // Each byte becomes two hex digits, high nibble first. For byte 0xAB (-85),
                    // the sign-extended int shifted right by 4 and masked gives 0xA, then the low
                    // nibble gives 0xB, so 16 digest bytes yield 32 characters.
                    for (int i = 0; i < j; i++) {
                        byte byte0 = md5Bytes[i];
                        str[k++] = toDigits[byte0 >>> 4 & 0xf];
                        str[k++] = toDigits[byte0 & 0xf];
                    }
                    data = new String(str);
                }
                // Lowercased so the generated key matches the case of the aid path, whatever case
                // HEX_DIGITS uses.
                keyId=data.toLowerCase();

                if (!TextUtils.isEmpty(keyId)) {
                    String dir = Build.MANUFACTURER;
                    if (TextUtils.isEmpty(dir)) {
                        dir = "Device";
                    }

                    if (Environment.getExternalStorageState()
                            .equals("mounted")) {
                        try {
                            File file = getFile(dir);
                            FileWriter fw = new FileWriter(
                                    file.getAbsolutePath(), false);
                            fw.write(keyId);
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Saved whether the key came from the aid, the oaid or the generator, so the next call
            // returns at the first check.
            keyConfigHelper.saveString("key_id",keyId);
        }
        LogUtils.e("deviceId \u552f\u4e00\u7801imei -->"+keyId);
        return keyId;
    }

    /**
     * Returns the named file under getDeviceDir, creating it if absent; an empty name or any
     * exception yields an empty-path File instead.
     */
    public final File getFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            try {
                String filePath = getDeviceDir() + fileName;
                LogUtils.d("filePath ->" + filePath);
                File deviceIdPath = new File(filePath);
                if (!deviceIdPath.exists()) {
                    deviceIdPath.createNewFile();
                }
                return deviceIdPath;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new File("");
    }

    public final String getStorageRoot() {
        StringBuilder sb = new StringBuilder();
        // Before Android M the shared external storage root is used; from M onward the app's
        // external cache directory is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            sb.append(Environment.getExternalStorageDirectory());
        } else {
            sb.append(context.getExternalCacheDir().getPath());
        }
        sb.append(File.separator);

        String dir = sb.toString();
        File dirFile = new File(dir);
        try {
            if (dirFile.exists() == false || dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getAbsolutePath drops the trailing separator added above, which is why getDeviceDir
        // appends separators itself.
        return dirFile.getAbsolutePath();
    }

    public final String getDeviceDir() {
        String separator = File.separator;
        String DEVICE_DIR = "hkarkgame";
        File file = new File(getStorageRoot() + separator + DEVICE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Returns a path such as <root>/hkarkgame/ with a trailing separator, so getFile can
        // append the file name directly.
        return getStorageRoot() + separator + DEVICE_DIR + separator;
    }
}
