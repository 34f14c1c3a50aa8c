// Stand-in for the MSA OAID SDK (com.bun.miitmdid, 1.0.10 API), which no registry serves here: only
// the members the SDK calls.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
