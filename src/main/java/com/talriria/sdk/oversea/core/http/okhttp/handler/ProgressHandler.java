/*
 * The send methods may be called from any thread; each posts a message. handleMessage later calls
 * start, progress or finish on the subclass with the stored listener.
 */
package com.talriria.sdk.oversea.core.http.okhttp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import callback.ProgressCallback;

import com.talriria.sdk.oversea.core.http.okhttp.model.Progress;

/**
 * Carries a transfer's start/progress/finish events from OkHttp's threads to the UI thread and
 * hands each to the subclass with the listener it was built for.
 */
public abstract class ProgressHandler extends Handler {
    private static final int START = 1;
    private static final int PROGRESS = 2;
    private static final int FINISH = 3;

    private final ProgressCallback listener;

    public ProgressHandler(ProgressCallback listener) {
        // The main looper makes handleMessage run on the UI thread, whatever thread sent the
        // message.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void sendStart() {
        sendEmptyMessage(START);
    }

    public void sendProgress(Progress progress) {
        // The Progress travels as the message's obj and is cast back in handleMessage.
        obtainMessage(PROGRESS, progress).sendToTarget();
    }

    public void sendFinish() {
        sendEmptyMessage(FINISH);
    }

    public abstract void start(ProgressCallback listener);

    public abstract void progress(ProgressCallback listener, Progress progress);

    public abstract void finish(ProgressCallback listener);

    @Override
    public void handleMessage(Message msg) {
        // Messages from one sending thread are handled in the order they were sent.
        switch (msg.what) {
            case START:
                start(listener);
                break;
            case PROGRESS:
                progress(listener, (Progress) msg.obj);
                break;
            case FINISH:
                finish(listener);
                break;
            default:
                // Other codes go to Handler's own, empty handling.
                super.handleMessage(msg);
        }
    }
}
