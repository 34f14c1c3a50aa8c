/*
 * Single-method listener, so an anonymous class or lambda can serve, as in AppActivity.
 */
package com.talriria.sdk.oversea.core.api;

/**
 * The game's listener for every SDK result.
 */
public interface TSdkCallback {
    void onResult(SDKResult result);
}
