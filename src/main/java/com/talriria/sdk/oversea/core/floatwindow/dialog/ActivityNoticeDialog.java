/*
 * Shows one image in a themed dialog that closes when the user taps either the image or the close
 * icon. onCreate inflates the layout and puts the bitmap into the content view. show then sizes
 * the window from the screen orientation and the bitmap's aspect ratio. The width is a fixed
 * fraction of the screen, and the height keeps the picture's proportions.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import util.ScreenUtils;

public final class ActivityNoticeDialog extends Dialog {

    public final Context context;
    public final Activity activity;

    /**
     * Read in onCreate for display and in show for sizing, where its width divided by its height
     * gives the aspect ratio.
     */
    public final Bitmap bitmap;
    public final String text;
    public ImageView closeImage;
    public ImageView contentImage;

    public ActivityNoticeDialog(Activity activity, Bitmap bitmap, String text) {
        // The dialog theme is looked up by resource name at runtime rather than through a
        // generated R constant.
        super(activity, ResourcesUtils.getStyleID("tling_sdk_activity_dialog_theme", activity));
        this.bitmap = bitmap;
        this.text = text;
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tling_sdk_activity_notice_dialog", context), null);

        closeImage = contentView.findViewById(ResourcesUtils.getID("cancel", context));
        contentImage = contentView.findViewById(ResourcesUtils.getID("content", context));
        contentImage.setImageBitmap(bitmap);

        setContentView(contentView);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Tapping the picture does the same as the close icon: it only dismisses, with no other
        // action.
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
    }


    public void show() {
        // super.show runs first, and Dialog.show runs onCreate on first display, so the window and
        // its layout params exist before they are resized below.
        super.show();

        LogUtils.d("mBitmap.getWidth() -->" +  bitmap.getWidth());
        LogUtils.d("mBitmap.getHeight() -->" +  bitmap.getHeight());

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        int screenOrientation = activity.getResources().getConfiguration().orientation;

        // The fraction of the screen the dialog width takes: screen width in portrait, screen
        // height in landscape.
        float screenHeightRatio = 0.9f;
        // Example: an 800x400 bitmap gives a ratio of 2.0, so on a portrait screen 1080 wide the
        // width is 972 and the height is 972 / 2.0 = 486.
        float pictureRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) * screenHeightRatio);
            layoutParams.height = (int) (layoutParams.width / pictureRatio);

        } else {
            // In landscape the base is the screen height instead, so a screen height of 1080 still
            // gives a width of 972, and the height again follows the picture ratio.
            layoutParams.width = (int) (ScreenUtils.getScreenHeight(context) * screenHeightRatio);
            layoutParams.height = (int) (layoutParams.width / pictureRatio);
        }
        LogUtils.d("layoutParams.width -->" +  layoutParams.width);
        LogUtils.d("layoutParams.height -->" +  layoutParams.height);

        this.getWindow().setAttributes(layoutParams);
    }

}
