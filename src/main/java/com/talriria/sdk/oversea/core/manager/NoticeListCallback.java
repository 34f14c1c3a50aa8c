/*
 * Receives the notice list response and replaces NoticeManager's noticeList with the NoticeData
 * entries decoded by Gson. It sets SDKConfiguration.noticeType to 3 when at least one notice
 * exists and to 1 otherwise, then asks the float ball to refresh so that it reflects that type.
 */
package com.talriria.sdk.oversea.core.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.common.entity.NoticeData;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

public final class NoticeListCallback
        extends ApiCallback {

    public final NoticeManager manager;

    public NoticeListCallback(final NoticeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(int code, ResponseDate date) {
        boolean isNotice = false;
        if (date.getRet() == 1) {
            String noticeJson = date.getDate();
            LogUtils.d("NoticeDataList -->" + noticeJson);
            // The old list is cleared only on ret 1. A non-1 ret keeps the list but still sets
            // noticeType to 1 and refreshes the float ball.
            manager.noticeList.clear();
            if (!TextUtils.isEmpty(noticeJson)) {
                JsonParser parser = new JsonParser();
                // The data must be a JSON array. Malformed text or a JSON object throws from parse
                // or getAsJsonArray, and this method does not catch that.
                JsonArray noticeArray = parser.parse(noticeJson).getAsJsonArray();
                Gson gson = new Gson();
                for (JsonElement jsonElement : noticeArray) {
                    NoticeData noticeData = gson.fromJson(jsonElement, NoticeData.class);
                    manager.noticeList.add(noticeData);
                }
            }
            // Both an empty string and an empty array "[]" leave the list empty, which gives
            // noticeType 1.
            isNotice = manager.noticeList.size() > 0;
        }

        if (isNotice) {
            SDKConfiguration.noticeType = 3;
        } else {
            SDKConfiguration.noticeType = 1;
        }

        FloatWindowManager.getInstance(TSdkCore.getInstance().activity).floatBallNotify();
    }

    @Override
    public void onFailure(Throwable ex) {
    }
}
