/*
 * Email bind and unbind dialog built on BaseDialog. onCreate creates the presenter, onCreateView
 * inflates the layout and finds its views, setUiBeforeShow wires the title bar and both clickable
 * views, and show widens the window. onClick validates the input and calls the presenter. The
 * presenter answers through the contract callbacks, which only toast, except requestSuccess, which
 * also dismisses. The args bundle decides between binding and unbinding through isBind.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.BindAccountContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.BindAccountPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.RegexUtils;

import util.ScreenUtils;

/**
 * Binds an email to the logged-in account (args "type" 1) or unbinds it (any other type), each
 * confirmed by a code mailed to that address. Args "account" and "name" label the account.
 */
public final class BindEmailDialog extends BaseDialog<BindEmailDialog> implements BindAccountContract.View {
    /**
     * Supplied by the caller. Only "type" and "account" are read from it, and a missing type
     * counts as 1.
     */
    public final Bundle args;
    public BindAccountContract.Present presenter;

    public BaseTitleView titleView;
    public TextView accountText;
    public EditText emailEdit;
    public EditText codeEdit;
    public TextView sendCodeView;
    public Button confirmButton;

    public BindEmailDialog(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BindAccountPresenter(this);
    }

    @Override
    public void setPresenter(Object presenter) {
        // Replaces the presenter made in onCreate. The cast throws ClassCastException for anything
        // that is not a BindAccountContract.Present.
        this.presenter = (BindAccountContract.Present) presenter;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_bind_email", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        accountText = view.findViewById(ResourcesUtils.getID("tr_account", mContext));
        emailEdit = view.findViewById(ResourcesUtils.getID("tr_input_email_et", mContext));
        codeEdit = view.findViewById(ResourcesUtils.getID("tr_input_code_et", mContext));
        sendCodeView = view.findViewById(ResourcesUtils.getID("tr_send_code", mContext));
        confirmButton = view.findViewById(ResourcesUtils.getID("tr_confirm_btn", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
        titleView.setLeftButtonListener(v -> dismiss());
        // The label is the account-name string followed directly by the account argument. A
        // missing "account" is concatenated as the text null.
        accountText.setText(ResourcesUtils.getString("tling_sdk_account_name", mContext) + args.getString("account"));
        confirmButton.setText(ResourcesUtils.getString(isBind() ? "tling_sdk_text_bind_email" : "tling_sdk_text_unbind_email", mContext));
        // The dialog itself listens for both views, and onClick tells them apart by view id.
        sendCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public boolean isBind() {
        // A missing "type" counts as binding. For example, type 2 means unbinding.
        return args.getInt("type", 1) == 1;
    }

    @Override
    public void onClick(View v) {
        String email = emailEdit.getText().toString();
        // The email check runs first for both clicks, so sending a code and confirming both need a
        // valid address.
        if (!RegexUtils.isEmail(email)) {
            showShortToast(ResourcesUtils.getString("tling_sdk_input_right_email", mContext));
        } else if (v.getId() == sendCodeView.getId()) {
            // Passes the raw type, so the code is requested in the same mode; a missing type sends
            // 1.
            presenter.sendCode(email, args.getInt("type", 1));
        } else if (TextUtils.isEmpty(codeEdit.getText())) {
            showShortToast(ResourcesUtils.getString("tling_sdk_code_empty", mContext));
        } else if (isBind()) {
            presenter.bindEmail(codeEdit.getText().toString(), email);
        } else {
            presenter.unbindEmail(codeEdit.getText().toString(), email);
        }
    }

    @Override
    public void requestSuccess() {
        // The success text follows isBind, which is read from args again at reply time.
        showShortToast(ResourcesUtils.getString(isBind() ? "tling_sdk_bind_success" : "tling_sdk_unbind_success", mContext));
        dismiss();
    }

    @Override
    public void requestFail(String msg) {
        // Failures only toast, so the dialog stays open for another try.
        showShortToast(msg);
    }

    @Override
    public void sendSuccess() {
        showShortToast(ResourcesUtils.getString("tling_sdk_text_send_success", mContext));
    }

    @Override
    public void sendFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        boolean portrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The width is a share of the screen width. For example, a 1080 px wide screen gives 864
        // px in portrait and 540 px in landscape. Because this runs after super.show(), each show
        // uses the orientation current at that moment.
        params.width = (int) (ScreenUtils.getScreenWidth(mContext) * (portrait ? 0.8f : 0.5f));
        getWindow().setAttributes(params);
    }
}
