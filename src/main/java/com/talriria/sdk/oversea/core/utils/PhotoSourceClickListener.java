/*
 * Starts one of two system activities for the chosen item, then closes the picker dialog.
 */
package com.talriria.sdk.oversea.core.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * The role-image picker's choice: item 0 opens the album (result to request code 1001), item 1
 * the camera (1002). AlbumPickCallback and CameraCaptureCallback handle those results.
 */
public final class PhotoSourceClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public PhotoSourceClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's index; any value other than 0 opens the camera.
        if (which == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, 1001);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // No output URI is given, so the camera app returns only a small preview bitmap in the
            // result's extras.
            activity.startActivityForResult(intent, 1002);
        }
        dialog.dismiss();
    }
}
