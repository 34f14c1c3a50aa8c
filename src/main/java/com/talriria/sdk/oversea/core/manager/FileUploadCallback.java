/*
 * All answer handling is inherited from RoleImageCallback; this subclass adds only handling of the
 * upload's progress percentage.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.utils.LogUtils;

/**
 * Answer of API_UPLOAD_IMG (multipart): data {"url": the stored role image}, read as the download
 * answer is; the stored image is loaded back and handed to the file callback.
 */
public final class FileUploadCallback extends RoleImageCallback {

    public FileUploadCallback(Activity activity, TSdkFileCallback fileCallback) {
        super(activity, fileCallback);
    }

    @Override
    public void onUIProgress(int percent) {
        // Progress is only logged and does not reach the file callback.
        LogUtils.d("upload img progress -->" + percent);
    }
}
