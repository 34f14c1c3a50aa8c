/*
 * A Glide request listener that turns a failed role image load into a TSdkFileCallback failure.
 * Successful loads pass through untouched for the target to deliver.
 */
package com.talriria.sdk.oversea.core.manager;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.utils.LogUtils;

/**
 * Listener of a role-image load: a failure (no such image, no network) goes to the file callback;
 * a loaded image is left to the target (RoleImageTarget).
 */
public final class RoleImageLoadListener implements RequestListener<Bitmap> {

    public final TSdkFileCallback fileCallback;

    public RoleImageLoadListener(TSdkFileCallback fileCallback) {
        this.fileCallback = fileCallback;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        LogUtils.d("role img load fail -->" + model);
        if (fileCallback != null) {
            // Glide may pass a null exception, so a fixed fallback message is used in that case.
            fileCallback.onFail(e != null ? e.getMessage() : "load image fail");
        }
        // Returning false leaves the failure unhandled, so Glide goes on to its normal failure
        // handling on the target as well.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide hand the bitmap to the target, which is where success is
        // reported.
        return false;
    }
}
