/*
 * Registration form. onClick checks that the account is an email, then either asks the presenter
 * to mail a code or, once the code is filled and both passwords match, to register. The presenter
 * reports back through the contract callbacks. onResgisterSuccess goes straight into
 * presenter.login with the credentials it receives, and onLoginSuccess dismisses and notifies
 * loginView. Send, register, login and bind failures only toast and leave the form open.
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
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.LoginAccountContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.ResgisterContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.ResgisterPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.RegexUtils;

import util.ScreenUtils;

/**
 * Registers an email account with a mailed code, then logs it in. The login is finished by
 * loginView (the login screen that opened this dialog), as an account login.
 */
public final class RegisterDialog extends BaseDialog<RegisterDialog> implements ResgisterContract.View {
    public ResgisterContract.Presenter presenter;
    /**
     * Public and set by the opener after construction. It may stay null, in which case a
     * successful login only dismisses the dialog.
     */
    public LoginAccountContract.View loginView;

    public BaseTitleView titleView;
    public EditText accountEdit;
    public EditText codeEdit;
    public TextView sendCodeView;
    public EditText passwordEdit;
    public EditText repeatPasswordEdit;
    public Button registerButton;

    public RegisterDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ResgisterPresenter(this);
    }

    @Override
    public void setPresenter(Object presenter) {
        // Replaces the presenter made in onCreate. The cast throws for anything that is not a
        // ResgisterContract.Presenter.
        this.presenter = (ResgisterContract.Presenter) presenter;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_register", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        accountEdit = view.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        codeEdit = view.findViewById(ResourcesUtils.getID("tr_input_code_et", mContext));
        sendCodeView = view.findViewById(ResourcesUtils.getID("tr_send_code", mContext));
        passwordEdit = view.findViewById(ResourcesUtils.getID("tr_input_password_et", mContext));
        repeatPasswordEdit = view.findViewById(ResourcesUtils.getID("tr_input_repeat_password_et", mContext));
        registerButton = view.findViewById(ResourcesUtils.getID("tr_register_btn", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
        titleView.setLeftButtonListener(v -> dismiss());
        sendCodeView.setOnClickListener(this);
        // Both the send-code view and the register button go to onClick, which tells them apart by
        // view id.
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String account = accountEdit.getText().toString();
        // The account is an email address; the registration code is mailed to it.
        if (!RegexUtils.isEmail(account)) {
            showShortToast(ResourcesUtils.getString("tling_sdk_input_right_email", mContext));
            return;
        }
        // Any view other than the send-code view is taken as the register button.
        if (v.getId() == sendCodeView.getId()) {
            presenter.sendCode(account);
            return;
        }
        String code = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Checks run in the order code, password, repeat, and the first failure toasts and stops.
        // For example, with both code and password empty only the code message shows.
        if (TextUtils.isEmpty(code)) {
            showShortToast(ResourcesUtils.getString("tling_sdk_code_empty", mContext));
        } else if (TextUtils.isEmpty(password)) {
            showShortToast(ResourcesUtils.getString("tling_sdk_password_not_null", mContext));
        } else if (!password.equals(repeatPasswordEdit.getText().toString())) {
            showShortToast(ResourcesUtils.getString("tling_sdk_password_not_same", mContext));
        } else {
            presenter.register(account, password, code);
        }
    }

    @Override
    public void onSuccess() {
        // onSuccess is the send-code result, hence the send-success text.
        showShortToast(ResourcesUtils.getString("tling_sdk_text_send_success", mContext));
    }

    @Override
    public void onFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void onResgisterSuccess(String account, String password) {
        // Logs in with the account and password the presenter hands back, not with the form
        // fields.
        presenter.login(account, password);
    }

    @Override
    public void onResgisterFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void onLoginSuccess() {
        // Dismisses before notifying loginView, so this dialog is gone before the login screen
        // reacts.
        dismiss();
        if (loginView != null) {
            loginView.loginSuccess(1);
        }
    }

    @Override
    public void onLoginFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void onBindSuccess() {
        // Bind success only dismisses and does not notify loginView.
        dismiss();
    }

    @Override
    public void onBindFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        boolean portrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Same sizing as the other dialogs: 80% of the screen width in portrait and 50% otherwise,
        // recomputed on each show.
        params.width = (int) (ScreenUtils.getScreenWidth(mContext) * (portrait ? 0.8f : 0.5f));
        getWindow().setAttributes(params);
    }
}
