/*
 * One status check with two outcomes, each carrying a message; this View has no setPresenter.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

/**
 * Web pay page: checks an order's status with the server.
 */
public interface PayContract {

    interface View {
        void paySuccess(String msg);

        void payFail(String msg);
    }

    interface Present {
        void getOrderStatus(String uid, String order);
    }
}
