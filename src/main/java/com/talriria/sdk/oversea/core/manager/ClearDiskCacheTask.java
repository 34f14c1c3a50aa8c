/*
 * Holds the activity only to reach Glide; run blocks its worker thread until the disk cache is
 * cleared.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;

import com.bumptech.glide.Glide;

/**
 * Runs on a worker thread after TSdkAPI.refreshRoleImg cleared Glide's memory cache: clears the
 * disk cache too (Glide allows that only off the main thread), so the next role-image load fetches
 * the image anew.
 */
public final class ClearDiskCacheTask implements Runnable {

    public final Activity activity;

    public ClearDiskCacheTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Glide.get also sets up Glide's singleton from this context if it does not exist yet.
        Glide.get(activity).clearDiskCache();
    }
}
