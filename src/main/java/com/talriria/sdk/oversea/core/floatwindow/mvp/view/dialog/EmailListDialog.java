/*
 * Shows the user's emails in a vertical RecyclerView. onCreate creates an EmailPresenter,
 * onCreateView builds an EmailAdapter over an empty list with an EmailListClickListener for row
 * taps, and setUiBeforeShow shows the spinner and requests the list. onEmailList swaps in the new
 * data and redraws, while onFail hides the spinner and shows a toast. dismiss calls
 * dismissListener before closing, which is how a caller can react to the list being closed.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.floatwindow.adapter.EmailAdapter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.EmailContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.EmailPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import util.ScreenUtils;

import java.util.ArrayList;

public final class EmailListDialog extends BaseDialog<EmailListDialog> implements EmailContract.View {

    /**
     * Created in onCreate; EmailContentDialog reaches this field through the click listener to
     * reload the list after an email closes.
     */
    public EmailContract.Presenter presenter;

    public RecyclerView recyclerView;
    public EmailAdapter adapter;
    public BaseTitleView titleView;
    /**
     * Starts empty for the adapter and is replaced, not filled, by each onEmailList.
     */
    public ArrayList<EmailData> emails = new ArrayList<>();
    public ProgressBar progressBar;

    /**
     * Called from dismiss before the window closes; null skips it.
     */
    public DismissCallback dismissListener;

    public interface DismissCallback {
        void onDismissed();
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

    public EmailListDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_email_list", mContext), null);
        recyclerView = view.findViewById(ResourcesUtils.getID("tr_recycler",mContext));
        titleView = view.findViewById(ResourcesUtils.getID("tr_title",mContext));
        progressBar = view.findViewById(ResourcesUtils.getID("progress",mContext));
        // The adapter starts with the empty list; rows appear only after onEmailList sets
        // adapter.data.
        adapter = new EmailAdapter(mActivity, emails);
        // EmailContentDialog.dismiss casts this listener to EmailListClickListener to reach this
        // dialog's presenter. Another class here breaks that cast.
        adapter.itemClickListener = new EmailListClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        titleView.setLeftShow(true);
        titleView.setLeftButtonListener(v -> {
            dismiss();
        });
        // The spinner stays visible until onEmailList or onFail hides it.
        progressBar.setVisibility(View.VISIBLE);
        presenter.getEmailList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void dismiss() {
        if(dismissListener != null){
            dismissListener.onDismissed();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Portrait uses 80% of width and 50% of height; landscape uses 80% and 85%.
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

    @Override
    public void onEmailList(ArrayList<EmailData> data) {
        progressBar.setVisibility(View.GONE);
        // The field and adapter.data point to the same new list, and notifyDataSetChanged redraws
        // every row.
        this.emails = data;
        adapter.data = this.emails;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onContent(EmailContent data) {

    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onFail(String msg) {
        progressBar.setVisibility(View.GONE);
        // The previous rows stay on screen; only the spinner is hidden and the message is shown as
        // a long toast.
        ToastUtils.showLong(msg);
    }
}
