/*
 * Passes the OAID library's support callback on to the SDK's OaidCallback.
 */
package com.talriria.sdk.oversea.core.utils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;
import com.talriria.sdk.oversea.core.core.OaidCallback;

/**
 * Listener given to MdidSdkHelper.InitSdk: passes a supported device's OAID on to the
 * OaidCallback.
 */
public class MiitHelper implements IIdentifierListener {

    private final OaidCallback callback;

    public MiitHelper(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // An unsupported device or a missing supplier only logs, and the OaidCallback is then
        // never called.
        if (!isSupport || supplier == null) {
            LogUtils.d("MiitHelper: OAID not supported");
            return;
        }
        // With a null callback, a supported answer does nothing.
        if (callback != null) {
            callback.onOaid(supplier.getOAID());
        }
    }
}
