/*
 * Turns the activity notice answer into a dialog. onSuccess parses image and text, prefixes a
 * relative image path with the base URL, and loads the image with Glide as a Bitmap. Only when the
 * bitmap arrives does it open the dialog on the same activity. Each missing piece (ret not 1,
 * empty data, bad JSON, empty image, a closing activity) ends the method quietly, and no result
 * goes to the game.
 */
package com.talriria.sdk.oversea.core.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talriria.sdk.oversea.core.floatwindow.dialog.ActivityNoticeDialog;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of API_ACTIVITY_NOTICE: data {"image": path or URL, "text": ...}. The image is loaded and
 * shown in the ActivityNoticeDialog. No activity (ret != 1) or no image shows nothing.
 */
public final class ActivityNoticeCallback extends ApiCallback {

    public final TSdkCore core;
    public final Activity activity;

    public ActivityNoticeCallback(TSdkCore core, Activity activity) {
        this.core = core;
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, ResponseDate result) {
        LogUtils.d("activity notice -->" + result);
        // getDate carries the data object as JSON text; when it is empty there is nothing to
        // parse.
        if (result.getRet() != 1 || TextUtils.isEmpty(result.getDate())) {
            return;
        }
        String image;
        final String text;
        try {
            JSONObject data = new JSONObject(result.getDate());
            // optString returns "" for a missing key, so an answer without image reaches the empty
            // check below instead of throwing.
            image = data.optString("image");
            text = data.optString("text");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Checked before loading, because Glide refuses to start a load for a destroyed activity
        // and a finishing one could not show the dialog anyway.
        if (TextUtils.isEmpty(image) || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The check also matches "https". Any other value is appended directly, with no separator
        // added, e.g. "a.png" becomes API_BASE_URL + "a.png".
        if (!image.startsWith("http")) {
            image = ApiUrl.API_BASE_URL + image;
        }
        Glide.with(activity).asBitmap().load(image).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Checked again because the bitmap arrives asynchronously. The activity may have
                // finished in the meantime, and a dialog on a finished activity cannot get a
                // window.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    new ActivityNoticeDialog(activity, bitmap, text).show();
                }
            }

            // Left empty: the target keeps no reference to the bitmap that would need to be
            // dropped.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void onFailure(Throwable throwable) {
        LogUtils.d("activity notice fail -->" + throwable.getMessage());
    }
}
