/*
 * A lazily created singleton maps each id to a self-rescheduling runnable on a main-thread
 * Handler. The map entry is what keeps a loop alive.
 */
package com.talriria.sdk.oversea.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Runs a task repeatedly on the UI thread, once right away and then every INTERVAL_MS, until it is
 * stopped. Tasks are kept by id: task 1 polls the float ball's visibility, task 2 the VIP dialog.
 * Starting an id that is already running replaces its task.
 */
public final class PollingUtils {
    public static final long INTERVAL_MS = 60_000L;

    private static volatile PollingUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> tasks = new SparseArray<>();

    public static PollingUtils getInstance() {
        if (instance == null) {
            synchronized (PollingUtils.class) {
                if (instance == null) {
                    instance = new PollingUtils();
                }
            }
        }
        return instance;
    }

    public synchronized void startPolling(final int id, final Runnable task) {
        stopPolling(id);
        Runnable loop = new Runnable() {
            @Override
            public void run() {
                synchronized (PollingUtils.this) {
                    // A loop that was stopped or replaced after being queued finds another entry
                    // or none, and ends without running.
                    if (tasks.get(id) != this) {
                        return;
                    }
                    // Rescheduling before running lets the task stop its own id, which then
                    // removes the run that was just queued.
                    handler.postDelayed(this, INTERVAL_MS);
                }
                // The task runs outside the lock, so it may start or stop polling freely.
                task.run();
            }
        };
        tasks.put(id, loop);
        // The first run is posted, not called, so it happens on the main thread even when
        // startPolling is called from another thread.
        handler.post(loop);
    }

    public synchronized void stopPolling(int id) {
        Runnable loop = tasks.get(id);
        if (loop != null) {
            handler.removeCallbacks(loop);
            tasks.remove(id);
        }
    }

    public synchronized void stopAllPolling() {
        for (int i = 0; i < tasks.size(); i++) {
            handler.removeCallbacks(tasks.valueAt(i));
        }
        tasks.clear();
    }
}
