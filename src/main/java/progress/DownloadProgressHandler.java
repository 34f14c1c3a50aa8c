package progress;

import callback.ProgressCallback;

import com.talriria.sdk.oversea.core.http.okhttp.handler.ProgressHandler;
import com.talriria.sdk.oversea.core.http.okhttp.model.Progress;

/**
 * Forwards each start, progress and finish event to the given ProgressCallback, one listener call
 * per event.
 */
public final class DownloadProgressHandler extends ProgressHandler {
    public DownloadProgressHandler(ProgressCallback download) {
        super(download);
    }

    @Override
    public final void finish(ProgressCallback download) {
        download.onFinish();
    }

    @Override
    public final void progress(ProgressCallback download, Progress progress) {
        download.onProgress(progress);

    }

    @Override
    public final void start(ProgressCallback download) {
        download.onStart();

    }

}
