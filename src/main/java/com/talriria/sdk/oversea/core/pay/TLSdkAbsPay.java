package com.talriria.sdk.oversea.core.pay;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.OrderData;

/**
 * Base of the store pay components ("PAY" in the channel config). The core creates a new instance
 * for each call through TLComponentFactory, so a component keeps its state in its own manager.
 */
public abstract class TLSdkAbsPay {

    /**
     * Sets the store up when the channel's CORE component starts.
     */
    public void initialize(Activity activity, TSdkCallback callback) {
    }

    /**
     * Pays an order the server created; the outcome goes to callback (5001 paid, 5002 failed,
     * 5003 cancelled, 5004 busy).
     */
    public abstract void pay(Activity activity, OrderData order, TSdkCallback callback);

    /**
     * Answers callback with the store's country.
     */
    public abstract void getArea(TSdkCallback callback);
}
