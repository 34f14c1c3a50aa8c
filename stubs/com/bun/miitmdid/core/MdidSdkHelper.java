// Stand-in for the MSA OAID SDK (com.bun.miitmdid, 1.0.10 API), which no registry serves here: only
// the members the SDK calls.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Reads the device's OAID from the maker's identifier service. Only the makers MSA supports have
 * one; on other devices InitSdk returns INIT_ERROR_DEVICE_NOSUPPORT and the listener hears
 * nothing. The stand-in's identifier service keeps one random id per device.
 */
public class MdidSdkHelper {
    static final int INIT_OK = 0;
    static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final List<String> MAKERS = Arrays.asList("HUAWEI", "HONOR", "XIAOMI", "OPPO",
            "VIVO", "ONEPLUS", "MEIZU", "SAMSUNG", "LENOVO", "ASUS", "NUBIA", "ZTE");

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (!MAKERS.contains(String.valueOf(Build.MANUFACTURER).toUpperCase(Locale.ROOT))) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        SharedPreferences service = context.getApplicationContext()
                .getSharedPreferences("msa_identifier_service", Context.MODE_PRIVATE);
        // The id is kept in this app's own preferences, so each app gets its own id and clearing
        // data makes a new one. A real OAID comes from the maker's system service and is shared by
        // all apps.
        String id = service.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            service.edit().putString("oaid", id).apply();
        }
        final String oaid = id;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return INIT_OK;
    }
}
