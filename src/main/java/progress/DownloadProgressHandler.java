package progress;

import download.DownloadListener;

import com.talriria.sdk.oversea.core.http.okhttp.handler.ProgressHandler;
import com.talriria.sdk.oversea.core.http.okhttp.model.Progress;

/**
 * Forwards each start, progress and finish event to the given DownloadListener, one listener call
 * per event.
 */
public final class DownloadProgressHandler extends ProgressHandler {
    public DownloadProgressHandler(DownloadListener download) {
        super(download);
    }

    @Override
    public final void finish(DownloadListener download) {
        download.onFinish();
    }

    @Override
    public final void progress(DownloadListener download, Progress progress) {
        download.onProgress(progress);

    }

    @Override
    public final void start(DownloadListener download) {
        download.onStart();

    }

}
