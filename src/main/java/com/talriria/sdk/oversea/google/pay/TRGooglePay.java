/*
 * Passes the PAY component's calls straight to the GooglePayManager singleton and keeps no state
 * of its own, so any instance can serve any call.
 */
package com.talriria.sdk.oversea.google.pay;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.OrderData;
import com.talriria.sdk.oversea.core.pay.TLSdkAbsPay;

/**
 * The Google "PAY" component. The core creates a new one for every call, so the work and its state
 * live in the GooglePayManager singleton.
 */
public class TRGooglePay extends TLSdkAbsPay {

    public TRGooglePay() {
    }

    @Override
    public void initialize(Activity activity, TSdkCallback callback) {
        // Connects to Play and stores the game callback that consume reports (5005) go to.
        GooglePayManager.getInstance().init(activity, callback);
    }

    @Override
    public void pay(Activity activity, OrderData order, TSdkCallback callback) {
        GooglePayManager.getInstance().pay(activity, order, callback);
    }

    @Override
    public void getArea(TSdkCallback callback) {
        GooglePayManager.getInstance().getArea(callback);
    }
}
