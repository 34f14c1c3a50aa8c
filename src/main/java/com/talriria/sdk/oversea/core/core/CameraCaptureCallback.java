/*
 * Saves the bitmap the camera returns as a JPEG and forwards it through AlbumPickCallback's
 * helpers, so it reaches the same 1003 upload step as an album pick.
 */
package com.talriria.sdk.oversea.core.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Result of the camera (request code 1002): the photo the camera hands back ("data" extra) is
 * saved as a JPEG in the app's cache and goes on to the 1003 handler like an album pick.
 */
public final class CameraCaptureCallback implements Callback {

    public final TSdkCore core;
    public final Activity activity;

    public CameraCaptureCallback(TSdkCore core, Activity activity) {
        this.core = core;
        this.activity = activity;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        // A cancelled capture, or a result without extras, stops here and nothing is uploaded.
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return true;
        }
        // Without an output URI the camera returns its picture as the "data" extra. The instanceof
        // test also rejects a missing (null) value.
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) {
            return true;
        }
        File file = AlbumPickCallback.imageFile(activity);
        // Compresses at JPEG quality 90 of 100. A failed write returns before anything is
        // forwarded.
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtils.e("camera image save fail -->" + e.getMessage());
            return true;
        }
        return AlbumPickCallback.handOn(file);
    }
}
