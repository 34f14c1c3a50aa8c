/*
 * Delivers a loaded role bitmap to the TSdkFileCallback with the message "success". If the
 * callback is null, the bitmap is simply ignored.
 */
package com.talriria.sdk.oversea.core.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talriria.sdk.oversea.core.api.TSdkFileCallback;

/**
 * Glide target of a role image: the loaded bitmap goes to the file callback. A failed load is
 * reported by the request's listener (RoleImageLoadListener).
 */
public final class RoleImageTarget extends CustomTarget<Bitmap> {

    public final TSdkFileCallback fileCallback;

    public RoleImageTarget(TSdkFileCallback fileCallback) {
        this.fileCallback = fileCallback;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        if (fileCallback != null) {
            fileCallback.onSuccess(bitmap, "success");
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
