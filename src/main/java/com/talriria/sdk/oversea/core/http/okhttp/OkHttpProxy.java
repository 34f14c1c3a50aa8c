/*
 * Holds one shared OkHttpClient, building a default client lazily with double-checked locking
 * unless setInstance has already supplied one.
 */
package com.talriria.sdk.oversea.core.http.okhttp;

import okhttp3.OkHttpClient;

/**
 * <pre>
 *     desc   : OkHttp 代理类
 * </pre>
 */
public final class OkHttpProxy {

    public static OkHttpClient instance;

    public static OkHttpClient getInstance() {
        if (instance == null) {
            synchronized (OkHttpProxy.class) {
                if (instance == null) {
                    instance = new OkHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared client without locking, and passing null makes the next getInstance
     * build a fresh default client.
     */
    public static void setInstance(OkHttpClient client) {
        OkHttpProxy.instance = client;
    }
}
