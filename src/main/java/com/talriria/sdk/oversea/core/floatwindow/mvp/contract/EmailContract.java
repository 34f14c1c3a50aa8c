/*
 * Each Presenter call has its own success callback on the View, while failures of all three share
 * onFail with a message. setPresenter takes an untyped Object, which the view has to cast.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;

import java.util.ArrayList;

/**
 * Mails of the logged-in user: list (API_MSG_LIST), content (API_MSG_CONTENT), delete
 * (API_MSG_DELETE).
 */
public interface EmailContract {

    interface View {
        void onEmailList(ArrayList<EmailData> data);

        void onContent(EmailContent data);

        void onDeleteSuccess();

        void onFail(String msg);

        void setPresenter(Object presenter);
    }

    interface Presenter {
        void getEmailList();

        void getContent(String id);

        void delete(String id);
    }
}
