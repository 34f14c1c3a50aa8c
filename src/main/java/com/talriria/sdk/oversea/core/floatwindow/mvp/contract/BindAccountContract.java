/*
 * The View hears the outcome of sending a code apart from the outcome of the bind or unbind
 * request, so a form can tell which step failed. setPresenter takes an untyped Object.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

/**
 * Binding an email to the logged-in account, or unbinding it, each confirmed by a mailed code.
 */
public interface BindAccountContract {

    interface View {
        void setPresenter(Object presenter);

        void requestSuccess();

        void requestFail(String msg);

        void sendSuccess();

        void sendFail(String msg);
    }

    interface Present {
        void bindEmail(String code, String email);

        /** type 1 asks for a bind code, any other type for an unbind code. */
        void sendCode(String email, int type);

        void unbindEmail(String code, String email);
    }
}
