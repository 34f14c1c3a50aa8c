/*
 * loadImage normalises a role-image URL and starts a Glide bitmap load. The result goes to the
 * file callback through RoleImageLoadListener and RoleImageTarget.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.http.ApiUrl;

/**
 * Role images (avatar) of the game: TSdkAPI keeps the one instance here (created under the class
 * lock) with the file callback of the latest download.
 */
public final class FileManager {

    public static FileManager instance;

    public TSdkFileCallback fileCallback;

    public FileManager() {
    }

    /**
     * Loads an image the server names (a path under API_BASE_URL or a full URL) as a bitmap and
     * hands it, or the failure, to the file callback.
     */
    static void loadImage(Activity activity, String url, TSdkFileCallback callback) {
        // A null or empty URL fails at once with "no image", or is dropped when there is no
        // callback.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail("no image");
            }
            return;
        }
        // Anything not starting with "http" (https included) is treated as relative. For example,
        // "img/1.png" becomes API_BASE_URL followed directly by "img/1.png", with no separator
        // added.
        if (!url.startsWith("http")) {
            url = ApiUrl.API_BASE_URL + url;
        }
        // the image at a role's URL changes with each upload: fetched anew, as getRoleImg does
        Glide.with(activity).asBitmap().load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RoleImageLoadListener(callback)).into(new RoleImageTarget(callback));
    }
}
