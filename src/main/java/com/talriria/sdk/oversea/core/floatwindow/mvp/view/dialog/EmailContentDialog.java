/*
 * Shows a single email. The constructor takes the email id and its URL-encoded title, onCreate
 * creates an EmailPresenter, and setUiBeforeShow sets the decoded title and requests the body,
 * which onContent fills in with the send time. The delete button calls presenter.delete, and
 * onDeleteSuccess closes the dialog. When listener is set, dismiss follows the adapter chain back
 * to the owning EmailListDialog and has its presenter reload the list.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.floatwindow.adapter.EmailAdapter;
import com.talriria.sdk.oversea.core.floatwindow.adapter.EmailContentListener;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.EmailContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.EmailPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.EncodeUtils;

import util.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public final class EmailContentDialog extends BaseDialog<EmailContentDialog> implements EmailContract.View {

    /**
     * Null until onCreate creates it, unless setPresenter supplies one, so setUiBeforeShow and
     * onClick depend on onCreate having run.
     */
    public EmailContract.Presenter presenter;

    public BaseTitleView titleView;
    public TextView titleText, timeText, contentText;
    public Button deleteButton;

    /**
     * emailId keys both the content request and the delete; emailTitle keeps the raw encoded title
     * until setup decodes it.
     */
    public final String emailId, emailTitle;

    /**
     * When set, dismiss casts it to EmailContentListener to reach the list dialog's presenter. Any
     * other implementation throws ClassCastException there.
     */
    public EmailContentDialog.ContentCallback listener;
    /**
     * Declares no methods; dismiss reaches the list through the EmailContentListener cast, not
     * through this interface.
     */
    public interface ContentCallback {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new EmailPresenter(this);
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (EmailContract.Presenter) presenter;
    }

    public EmailContentDialog(Context context, String emailId, String title) {
        super(context);
        this.emailId = emailId;
        this.emailTitle = title;
    }

    @Override
    public void onClick(View v) {
        // The view id is not checked; deleteButton is the only view that setUiBeforeShow gives
        // this listener.
        presenter.delete(emailId);

    }

    @Override
    public void setUiBeforeShow() {
        deleteButton.setOnClickListener(this);
        titleView.setLeftShow(true);
        try {
            // The title is URL-decoded as UTF-8 before EncodeUtils.htmlDecode, and "+" becomes a
            // space ("Hi%21+there" gives "Hi! there"). If decoding fails, the title text is left
            // unset.
            titleText.setText(ResourcesUtils.getString("tling_sdk_title",mContext) + EncodeUtils.htmlDecode(URLDecoder.decode(this.emailTitle, "utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The title bar's back button closes the dialog through dismiss, so the list refresh also
        // runs on that path.
        titleView.setLeftButtonListener(v -> dismiss());
        presenter.getContent(emailId);
    }

    @Override
    public void dismiss() {
        if (this.listener != null) {
            // 关闭时通知邮件列表刷新
            EmailAdapter.ItemClickListener itemClickListener = ((EmailContentListener) this.listener).rowClickListener.adapter.itemClickListener;
            // The chain runs listener → rowClickListener → adapter → itemClickListener, which is
            // cast to EmailListClickListener to reach listDialog.presenter. A null
            // itemClickListener skips the refresh.
            if (itemClickListener != null) {
                ((EmailListClickListener) itemClickListener).listDialog.presenter.getEmailList();
            }
        }
        super.dismiss();
    }

    @Override
    public void onEmailList(ArrayList<EmailData> data) {

    }

    @Override
    public void onContent(EmailContent data) {
        // The time is shown after a localized label exactly as getTimes returns it.
        timeText.setText(ResourcesUtils.getString("tling_sdk_send_time",mContext) + data.getTimes());
        try {
            // The body is decoded the same way as the title; if decoding fails, the body text
            // stays unset.
            contentText.setText(EncodeUtils.htmlDecode(URLDecoder.decode(data.getContent(), "utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteSuccess() {
        // Closing through dismiss means a successful delete also refreshes the owning list when
        // listener is set.
        this.dismiss();
    }

    @Override
    public void onFail(String msg) {

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_email_content",mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title",mContext));
        titleText = view.findViewById(ResourcesUtils.getID("title",mContext));
        timeText = view.findViewById(ResourcesUtils.getID("time",mContext));
        contentText = view.findViewById(ResourcesUtils.getID("content",mContext));
        deleteButton = view.findViewById(ResourcesUtils.getID("delete",mContext));

        return view;
    }

    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 1080×2340 portrait screen gives 864×1170 px. In landscape the width stays at
        // 80% and the height grows to 85% of the screen.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            //竖屏
            params.width = (int)(ScreenUtils.getScreenWidth(mContext) *0.8f);
            params.height = (int)(ScreenUtils.getScreenHeight(mContext) *0.5f);
        } else {
            //横屏
            params.width = (int)(ScreenUtils.getScreenWidth(mContext) *0.8f);
            params.height = (int)(ScreenUtils.getScreenHeight(mContext) *0.85f);
        }
        getWindow().setAttributes(params);

    }
}
