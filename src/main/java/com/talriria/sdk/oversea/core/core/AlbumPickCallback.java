/*
 * Copies the image behind a content URI into a cache file and forwards its path to the callback
 * registered for request code 1003, using result code 1000. imageFile and handOn are package-level
 * helpers shared with CameraCaptureCallback, so album and camera images end in the same upload
 * step. Each early exit returns true; a forwarded image returns whatever the 1003 handler returns.
 */
package com.talriria.sdk.oversea.core.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Result of the album picker (request code 1001): the picked image is copied into a file of the
 * app's cache, which goes on to the 1003 handler (ImageUploadCallback) as result 1000 with its
 * "path". A cancelled pick does nothing.
 */
public final class AlbumPickCallback implements Callback {

    public final TSdkCore core;
    public final Activity activity;

    public AlbumPickCallback(TSdkCore core, Activity activity) {
        this.core = core;
        this.activity = activity;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        // A cancelled pick, or one without a URI, stops here, so the 1003 handler is not called.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return true;
        }
        Uri uri = data.getData();
        File file = imageFile(activity);
        // try-with-resources closes both streams, also when the copy fails partway.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in chunks of up to 8192 bytes until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtils.e("album image read fail -->" + e.getMessage());
            // A failed copy stops before handOn, so the 1003 handler never receives a partly
            // written file.
            return true;
        }
        return handOn(file);
    }

    /** A new file in the app's (external) cache for a picked or taken image. */
    static File imageFile(Activity activity) {
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache is used then.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The name uses the current millisecond, so two images saved within the same millisecond
        // share one file and the second overwrites the first.
        return new File(dir, "tr_role_img_" + System.currentTimeMillis() + ".jpg");
    }

    /** Hands the image file to the upload step registered for 1003. */
    static boolean handOn(File file) {
        Intent result = new Intent();
        result.putExtra("path", file.getAbsolutePath());
        // The path travels as the "path" extra of a new Intent, which the 1003 handler reads.
        return TLCallbackManager.getInstance().onActivityResult(1003, 1000, result);
    }
}
