/*
 * Both public methods funnel into show, which creates the toast on the main thread.
 */
package com.talriria.sdk.oversea.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast with the application context; callable from any thread (posts to the UI thread).
 */
public final class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Utils.getContext is read when the toast is made, not when show was called.
                Toast.makeText(Utils.getContext(), text, duration).show();
            }
        };
        // On the main thread the toast is shown at once; from another thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            HANDLER.post(r);
        }
    }
}
