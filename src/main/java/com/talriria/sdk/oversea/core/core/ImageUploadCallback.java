/*
 * Uploads an image picked in another screen once that screen returns. onActivityResult reads the
 * "path" extra and asks the media scanner to index the file. It then makes sure the FileManager
 * singleton exists and posts the file, with the logged-in uid, role, product id and server id, to
 * the image upload endpoint. FileUploadCallback reports the outcome to the game's
 * TSdkFileCallback.
 */
package com.talriria.sdk.oversea.core.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.manager.FileManager;
import com.talriria.sdk.oversea.core.manager.FileUploadCallback;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

public final class ImageUploadCallback implements Callback {

    public final Activity activity;
    public final TSdkFileCallback fileCallback;
    public final int sId;
    public final String roleId;
    public final TSdkCore core;

    public ImageUploadCallback(TSdkCore core, Activity activity, int sId, String roleId, TSdkFileCallback fileCallback) {
        this.core = core;
        this.activity = activity;
        this.sId = sId;
        this.roleId = roleId;
        this.fileCallback = fileCallback;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        // Only result code 1000 starts an upload; any other code, or an empty or missing path,
        // does nothing, and the method returns true in every case.
        if (resultCode == 1000) {
            // data is dereferenced directly, so for code 1000 the returning screen must supply an
            // Intent.
            String path = data.getStringExtra("path");
            LogUtils.d("path ->" + path);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // 通知媒体库扫描该文件
                Uri fileUri = Uri.fromFile(file);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(fileUri);
                activity.sendBroadcast(intent);
                // 开始上传
                // Creates the FileManager singleton under the class lock, so concurrent results
                // cannot create two.
                synchronized (FileManager.class) {
                    if (FileManager.instance == null) {
                        FileManager.instance = new FileManager();
                    }
                }
                // Needs a completed login, because loginDate is read without a check and its uid
                // identifies the uploader.
                LoginDate loginDate = UserManager.getInstance().loginDate;
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", loginDate.getUid());
                map.put("role_id", roleId);
                // p_id is the product id that TSdkCore.init read from string resources.
                map.put("p_id", "" + core.pId);
                // sId is sent as s_id and type is fixed at 0.
                map.put("s_id", "" + sId);
                map.put("type", "0");
                ApiService.getInstance().uploadFileToServer(ApiUrl.API_UPLOAD_IMG, map, file,
                        new FileUploadCallback(activity, fileCallback));
            }
        }
        return true;
    }
}
