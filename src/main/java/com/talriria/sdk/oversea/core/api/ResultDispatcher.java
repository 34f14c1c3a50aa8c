package com.talriria.sdk.oversea.core.api;

/**
 * The ResultDispatcher encapsulates {@link TSdkCallback} and provides
 * static dispatchResult method.
 */
public final class ResultDispatcher {

    /**
     * Encapsulate {@link SDKResult} and dispatch it to {@link TSdkCallback}.
     *
     * @param code      The result code.
     * @param msg       The result message.
     * @param extra     The extra message.
     * @param mCallback The SdkCallback.
     */
    public static void dispatchResult(int code, String msg, String extra, TSdkCallback mCallback) {
        // The callback runs synchronously on the caller's thread; a null callback throws
        // NullPointerException.
        mCallback.onResult(new SDKResult(code, msg, extra));
    }

}
