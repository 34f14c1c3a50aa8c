/*
 * Receives an OAID and stores it under "oaid" through the core's spHelper; an empty value, or a
 * core without spHelper, leaves the stored value as it was.
 */
package com.talriria.sdk.oversea.core.core;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.utils.LogUtils;

/**
 * Receives the OAID that MiitHelper reads from the MSA SDK and caches it as "oaid" in the core's
 * "tr_sdk_config" preferences, so later inits skip the lookup.
 */
public final class OaidCallback {

    public final TSdkCore core;

    public OaidCallback(TSdkCore core) {
        this.core = core;
    }

    public void onOaid(String oaid) {
        LogUtils.d("oaid -->" + oaid);
        if (!TextUtils.isEmpty(oaid) && core.spHelper != null) {
            core.spHelper.saveString("oaid", oaid);
        }
    }
}
