/*
 * Provides a lazily created BindManager singleton and the BindCallback contract that the bind
 * result handlers report through.
 */
package com.talriria.sdk.oversea.core.manager;

public final class BindManager {
    public static BindManager instance;

    public static BindManager getInstance() {
        synchronized (BindManager.class) {
            if (instance == null) {
                instance = new BindManager();
            }
        }
        return instance;
    }


    /**
     * onSuccess receives the transData string; onFail receives either the server's msg or an
     * exception message.
     */
    public interface BindCallback {
        void onSuccess(String date);

        void onFail(String error);
    }
}
