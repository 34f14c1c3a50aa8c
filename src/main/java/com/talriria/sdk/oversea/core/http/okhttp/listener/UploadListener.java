/*
 * Adapts OkHttp's Callback to two abstract hooks: transport failures reach onError, and every
 * delivered response, whatever its HTTP status, reaches onSuccess. It also acts as a
 * ProgressCallback, with its own DownloadProgressHandler bound to it. onStart and onFinish are
 * final no-ops that subclasses cannot override.
 */
package com.talriria.sdk.oversea.core.http.okhttp.listener;

import callback.ProgressCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import progress.DownloadProgressHandler;

/**
 * <pre>
 *     desc   : 上传文件的监听器
 * </pre>
 */
public abstract class UploadListener implements Callback, ProgressCallback {

    public final DownloadProgressHandler listenerHelper;

    {
        // An instance initializer runs before any subclass constructor body, so the handler
        // already exists by the time a subclass constructor runs.
        listenerHelper = new DownloadProgressHandler(this);
    }

    public boolean enabled = true;

    /**
     * 请求失败
     * @param e 异常
     */
    public abstract void onError(Exception e);


    /**
     * 请求成功
     * @param response 响应服务器返回的数据
     */
    public abstract void onSuccess(Response response);

    @Override
    public final void onStart() {

    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        onError(e);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Non-2xx responses arrive here too, so onSuccess implementations must check the status
        // themselves.
        onSuccess(response);
    }
}
