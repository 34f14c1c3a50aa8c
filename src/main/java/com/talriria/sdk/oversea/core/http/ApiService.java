/*
 * Sends the SDK's HTTP requests on one shared OkHttpProxy client. Each static helper wraps the
 * caller's params through ApiWrapper and hands the api and the wrapped map to
 * ApiWrapper.prepareRequest. It then fills a PostRequestBuilder or UploadRequestBuilder and
 * enqueues it with a listener chosen by the kind of reply expected. The singleton only tunes that
 * shared client's timeouts. The helpers read OkHttpProxy.getInstance() directly and never create
 * the singleton, so the timeouts apply only to requests built after getInstance() or the
 * constructor has run.
 */
package com.talriria.sdk.oversea.core.http;

import android.util.Pair;

import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.okhttp.OkHttpProxy;
import com.talriria.sdk.oversea.core.http.okhttp.builder.PostRequestBuilder;
import com.talriria.sdk.oversea.core.http.okhttp.builder.UploadRequestBuilder;

import text.StringParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Shared entry point for the SDK's HTTP calls. Each static helper wraps the caller's params,
 * prepares the request, builds it on OkHttpProxy.getInstance() and enqueues it with a listener that
 * reports back to the given callback.
 */
public final class ApiService {
    public static ApiService instance;

    public ApiService() {
        // Replaces the process-wide OkHttpProxy client with a copy that has a 10 s connect timeout
        // and 15 s read and write timeouts; each new ApiService repeats this on whatever client is
        // current.
        OkHttpProxy.setInstance(OkHttpProxy.getInstance().newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS).build());
    }

    public static ApiService getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance and rebuilding the shared client twice.
            synchronized (ApiService.class) {
                if (instance == null) {
                    instance = new ApiService();
                }
            }
        }
        return instance;
    }

    /**
     * 上传单个文件到服务器
     */
    public static void uploadFileToServer(String api, Map<String, String> params, File uploadFile, final ApiCallback callback) {
        HashMap<String, String> param = ApiWrapper.wrapApiParams(params);
        // A single file always goes under the form key "pic"; the multi-file upload uses numbered
        // keys instead.
        Pair[] filePairs = {new Pair<>("pic", uploadFile)};
        // prepareRequest receives the wrapped map, not the caller's, and that same map is then set
        // as the builder's params.
        ApiWrapper.prepareRequest(api, param);
        UploadRequestBuilder builder = new UploadRequestBuilder(OkHttpProxy.getInstance());
        builder.url = api;
        builder.params = param;
        builder.files = filePairs;
        builder.enqueue(new SingleFileUploadListener(callback));
    }

    /**
     * 上传多个文件到服务器
     */
    public static void uploadFilesToServer(String api, Map<String, String> params, final ApiCallback callback, File... uploadFiles) {
        HashMap<String, String> param = ApiWrapper.wrapApiParams(params);
        //筛选出非空的文件集合，并且加上键名
        Pair<String, File>[] filePairs;
        List<File> files = new ArrayList<>();
        // Null entries are dropped so the keys stay contiguous: files (a, null, b) become pic1=a
        // and pic2=b, and with no non-null files the builder gets an empty file array.
        for (int i = 0; i < uploadFiles.length; i++) {
            File file = uploadFiles[i];
            if (file != null) {
                files.add(file);
            }
        }
        filePairs = new Pair[files.size()];
        for (int i = 0; i < files.size(); i++) {
            filePairs[i] = new Pair<>("pic" + (i + 1), files.get(i));
        }
        ApiWrapper.prepareRequest(api, param);
        UploadRequestBuilder builder = new UploadRequestBuilder(OkHttpProxy.getInstance());
        builder.url = api;
        builder.params = param;
        builder.files = filePairs;
        builder.enqueue(new MultiFileUploadListener(callback));
    }

    /**
     * post 请求
     */
    public static void postRequest(String api, Map<String, String> params, final ApiCallback callback) {
        HashMap<String, String> param = ApiWrapper.wrapApiParams(params);
        ApiWrapper.prepareRequest(api, param);
        PostRequestBuilder builder = new PostRequestBuilder(OkHttpProxy.getInstance());
        builder.url = api;
        builder.params = param;
        // The object, array and text variants differ only in the listener; the object and array
        // listeners also receive the api URL, the text listener does not.
        builder.enqueue(new ObjectDataCallback(new StringParser(), callback, api));
    }

    /**
     * post 请求
     */
    public static void postRequestArray(String api, Map<String, String> params, final ApiCallback callback) {
        HashMap<String, String> param = ApiWrapper.wrapApiParams(params);
        ApiWrapper.prepareRequest(api, param);
        PostRequestBuilder builder = new PostRequestBuilder(OkHttpProxy.getInstance());
        builder.url = api;
        builder.params = param;
        builder.enqueue(new ArrayDataCallback(new StringParser(), callback, api));
    }

    /**
     * post 请求（文本）
     */
    public static void postRequestText(String api, Map<String, String> params, final ApiCallback callback) {
        HashMap<String, String> param = ApiWrapper.wrapApiParams(params);
        ApiWrapper.prepareRequest(api, param);
        PostRequestBuilder builder = new PostRequestBuilder(OkHttpProxy.getInstance());
        builder.url = api;
        builder.params = param;
        builder.enqueue(new TextDataCallback(new StringParser(), callback));
    }

}
