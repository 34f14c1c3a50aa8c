/*
 * Keeps one shared InitManager, created on first request, that holds the InitData used by
 * initialization.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.common.entity.InitData;

public final class InitManager {

    public InitData initData;
    /**
     * 初始化请求回调
     */
    public interface InitCallback {

    }

    /**
     * 单例对象
     */
    public static InitManager instance;

    public static InitManager getInstance() {
        // Locking on the class object for the whole check makes concurrent first calls see and
        // return a single instance.
        synchronized (InitManager.class) {
            if (instance == null) {
                instance = new InitManager();
            }
            return instance;
        }
    }
}
