/*
 * Password form for the logged-in user. onCreate creates the presenter, onCreateView finds the two
 * password fields and the confirm button, setUiBeforeShow points the button at onClick, and show
 * sizes the window. onClick checks that both fields are filled and equal, then passes the stored
 * account and current password plus the new one to the presenter, which answers through
 * changeSuccess or changeFail. On success the new password is written into UserManager's login
 * record.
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

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.ChangePWDContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.ChangePWDPresent;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.UserManager;

import util.ScreenUtils;

/**
 * Lets a one-key (guest) user set a password of their own in place of the generated one.
 */
public final class ChangePwdDialog extends BaseDialog<ChangePwdDialog> implements ChangePWDContract.View {
    public ChangePWDContract.Present presenter;
    public EditText newPasswordEdit;
    public EditText repeatPasswordEdit;
    public Button confirmButton;

    public ChangePwdDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter passed to setPresenter later replaces this one. The cast there throws for
        // anything that is not a ChangePWDContract.Present.
        presenter = new ChangePWDPresent(this);
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (ChangePWDContract.Present) presenter;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_pwd", mContext), null);
        newPasswordEdit = view.findViewById(ResourcesUtils.getID("tr_input_new_password_et", mContext));
        repeatPasswordEdit = view.findViewById(ResourcesUtils.getID("tr_input_repeat_new_password_et", mContext));
        confirmButton = view.findViewById(ResourcesUtils.getID("tr_confirm_btn", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Only the confirm button is wired; this dialog has no title bar or send-code view.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pwd = newPasswordEdit.getText().toString();
        String repeat = repeatPasswordEdit.getText().toString();
        // The emptiness check comes before the equality check, so two empty fields get the
        // not-null message rather than a mismatch.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repeat)) {
            showShortToast(ResourcesUtils.getString("tling_sdk_password_not_null", mContext));
        } else if (!pwd.equals(repeat)) {
            showShortToast(ResourcesUtils.getString("tling_sdk_password_not_same", mContext));
        } else {
            // The old password comes from the stored login, not from the user, so the form has no
            // old-password field. It needs a login to be present in UserManager.
            LoginDate user = UserManager.getInstance().loginDate;
            // repeat is passed as well, and at this point it always equals pwd.
            presenter.changePassWord(user.getAccount(), user.getPwd(), pwd, repeat);
        }
    }

    @Override
    public void changeFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void changeSuccess() {
        // Stores the new password, read back from the field, in the login record, so the next
        // change sends it as the old password.
        UserManager.getInstance().loginDate.setPwd(newPasswordEdit.getText().toString());
        showShortToast(ResourcesUtils.getString("tling_sdk_change_success", mContext));
        // Dismisses only on success. A failure toasts in changeFail and keeps the form open.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        boolean portrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Same sizing as the other dialogs: 80% of the screen width in portrait and 50% otherwise,
        // applied after super.show().
        params.width = (int) (ScreenUtils.getScreenWidth(mContext) * (portrait ? 0.8f : 0.5f));
        getWindow().setAttributes(params);
    }
}
