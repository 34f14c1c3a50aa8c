/*
 * Carries the core, product id and channel mark into the InitManager init callback for the request
 * that InitAidCallback sends.
 */
package com.talriria.sdk.oversea.core.core;

import com.talriria.sdk.oversea.core.manager.InitManager;

public final class InitResultHolder implements InitManager.InitCallback {

    public final TSdkCore core;
    public final int pid;
    public final String channelMark;

    public InitResultHolder(TSdkCore core, int pid, String channelMark) {
        this.core = core;
        this.pid = pid;
        this.channelMark = channelMark;
    }
}
