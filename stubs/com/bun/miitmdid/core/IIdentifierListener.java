// Stand-in for the MSA OAID SDK (com.bun.miitmdid, 1.0.10 API), which no registry serves here: only
// the members the SDK calls.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
