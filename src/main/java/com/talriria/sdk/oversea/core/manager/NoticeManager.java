/*
 * Keeps one shared list of notices, reached through the getInstance singleton, and opens the
 * notice dialog on the activity held by TSdkCore. The list field is final, so its contents are
 * changed in place.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.common.entity.NoticeData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.dialog.NoticeDialog;

import java.util.ArrayList;

public final class NoticeManager {

    public final ArrayList<NoticeData> noticeList = new ArrayList<>();

    public static NoticeManager instance;

    public static NoticeManager getInstance() {
        synchronized (NoticeManager.class) {
            if (instance == null) {
                instance = new NoticeManager();
            }
            return instance;
        }
    }

    /**
     * 显示公告对话框
     */
    public static void showNotice() {
        new NoticeDialog(TSdkCore.getInstance().activity).show();
    }
}
