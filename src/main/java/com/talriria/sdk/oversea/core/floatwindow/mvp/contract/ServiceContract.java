/*
 * Presenter calls map onto View callbacks: submitQue to onSubmitSuccess, getList to onServiceList,
 * getContent to onContent, reply to onReplySuccess or onReplyFail, customerEnd to onFinish and
 * comment to onCommentSuccess. Other failures share onFail.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

import com.talriria.sdk.oversea.core.common.entity.QuestionData;
import com.talriria.sdk.oversea.core.common.entity.ServiceData;

import java.io.File;
import java.util.ArrayList;

/**
 * Customer service tickets: submit with up to three images, list, read, reply, close, rate.
 */
public interface ServiceContract {

    interface View {
        void onSubmitSuccess(String msg);

        void onFail(String msg);

        void onServiceList(ArrayList<ServiceData> list);

        void onContent(QuestionData data);

        void onReplySuccess();

        void onReplyFail(String msg);

        void onFinish();

        void onCommentSuccess();
    }

    interface Presenter {
        void submitQue(String q_id, String tag, String title, String titleType, String roleName, String serverName,
                       String description, File file_one, File file_two, File file_three);

        void getList();

        void getContent(String id);

        void reply(String id, String content);

        void customerEnd(int status, String id);

        void comment(String id, int rate, String content);
    }
}
