/*
 * Three hooks that a transfer calls to report its start, each Progress update and its end.
 */
package callback;

import com.talriria.sdk.oversea.core.http.okhttp.model.Progress;

/**
 * Listener of a transfer's progress: start, each progress step, finish.
 */
public interface ProgressCallback {
    void onStart();

    void onProgress(Progress progress);

    void onFinish();
}
