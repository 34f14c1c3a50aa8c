/*
 * Each request ends in one of two calls: onSuccess with the image and a message, or onFail with
 * the reason.
 */
package com.talriria.sdk.oversea.core.api;

import android.graphics.Bitmap;

/**
 * The game's listener for role-image download and upload. onSuccess gives the image (null when
 * none could be decoded) and the server's message or the image URL; onFail gives the reason.
 */
public interface TSdkFileCallback {
    void onSuccess(Bitmap bitmap, String msg);

    void onFail(String msg);
}
