package com.talriria.sdk.oversea.core.api;

/**
 * The ResultDispatcher encapsulates {@link TSdkCallback} and provides
 * static dispatchResult method.
 */
public final class ResultDispatcher {

    /**
     * Encapsulate {@link SDKResult} and dispatch it to {@link TSdkCallback}.
     *
     * @param code     The result code.
     * @param data     The result data.
     * @param msg      The result message.
     * @param callback The SdkCallback.
     */
    public static void dispatchResult(int code, String data, String msg, TSdkCallback callback) {
        // The callback runs synchronously on the caller's thread; a null callback throws
        // NullPointerException.
        callback.onResult(new SDKResult(code, data, msg));
    }

}
