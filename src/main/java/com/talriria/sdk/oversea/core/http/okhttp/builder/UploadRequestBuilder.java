/*
 * Callers set url, params and files; enqueue then builds a multipart form, wraps it in
 * CountingBody and enqueues it with the listener as the OkHttp callback. The wrapper reports to
 * the listener's listenerHelper while OkHttp writes the body. Start, progress and finish therefore
 * arrive before the listener hears the response.
 */
package com.talriria.sdk.oversea.core.http.okhttp.builder;

import android.util.Pair;

import com.talriria.sdk.oversea.core.http.okhttp.handler.ProgressHandler;
import com.talriria.sdk.oversea.core.http.okhttp.listener.UploadListener;
import com.talriria.sdk.oversea.core.http.okhttp.model.Progress;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A multipart POST of params and files (part name -> file) to url, sent asynchronously. The bytes
 * written are reported to the listener's progress handler.
 */
public class UploadRequestBuilder {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final OkHttpClient client;
    public String url;
    public HashMap<String, String> params;
    /**
     * Each pair's first value names the form part. Its second value supplies the bytes and,
     * through getName, the filename.
     */
    public Pair<String, File>[] files;

    public UploadRequestBuilder(OkHttpClient client) {
        this.client = client;
    }

    public void enqueue(UploadListener listener) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        if (files != null) {
            for (Pair<String, File> file : files) {
                // Every file goes out as application/octet-stream, and the file is read when
                // OkHttp writes the body, not here.
                multipart.addFormDataPart(file.first, file.second.getName(), RequestBody.create(OCTET_STREAM, file.second));
            }
        }
        RequestBody body = new CountingBody(multipart.build(), listener.listenerHelper);
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(listener);
    }

    /**
     * Passes the multipart body through while counting the bytes written.
     */
    private static final class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressHandler handler;

        CountingBody(RequestBody delegate, ProgressHandler handler) {
            this.delegate = delegate;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once, so every Progress in this write carries the same total.
            final long total = contentLength();
            handler.sendStart();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are forwarded first and counted after, so a chunk whose write throws
                    // is never reported.
                    super.write(source, byteCount);
                    // The count is cumulative: with a total of 20000 and chunks of 8192, 8192 and
                    // 3616, the reported values are 8192, 16384 and 20000.
                    written += byteCount;
                    handler.sendProgress(new Progress(written, total));
                }
            });
            delegate.writeTo(counting);
            // The flush drives the last buffered bytes through write before sendFinish, so finish
            // follows the final progress. If OkHttp calls writeTo again, a new counter starts at
            // zero and start is sent again.
            counting.flush();
            handler.sendFinish();
        }
    }
}
