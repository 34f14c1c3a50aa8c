/*
 * Collects a new password twice and asks the ChangePWDContract presenter to change the password
 * for userName, passing userPassword along. onCreate creates the ChangePWDPresent, onCreateView
 * finds the inputs, setUiBeforeShow wires the confirm button, and onClick validates the input
 * before calling the presenter. The presenter reports back through changeFail, which shows its
 * message and keeps the dialog open, or changeSuccess, which shows a toast and dismisses.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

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
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.ChangePWDContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.ChangePWDPresent;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import util.ScreenUtils;

/**
 * 修改密码的弹窗
 */

public final class RestPwdDialog extends BaseDialog<RestPwdDialog> implements ChangePWDContract.View {

    /**
     * userName and userPassword are fixed at construction and passed unchanged to every
     * changePassWord call.
     */
    public final String userName;//用户名
    public final String userPassword;//用户拼接密码
    public EditText newPasswordEt;//新密码
    public EditText repeatPasswordEt;//二次新密码
    public Button confirmButton;//确认按钮
    public ChangePWDContract.Present presenter;//P

    public RestPwdDialog(Context context, String userName, String userPassword) {
        super(context);
        this.userName = userName;
        this.userPassword = userPassword;
    }

    @Override
    public final void setPresenter(Object object) {
        this.presenter = (ChangePWDContract.Present) object;
    }

    @Override
    public final View onCreateView() {
        //获取资源
        View view = LayoutInflater.from(this.mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_pwd", this.mContext), null);
        this.newPasswordEt = view.findViewById(ResourcesUtils.getID("tr_input_new_password_et", this.mContext));
        this.repeatPasswordEt = view.findViewById(ResourcesUtils.getID("tr_input_repeat_new_password_et", this.mContext));
        this.confirmButton = view.findViewById(ResourcesUtils.getID("tr_confirm_btn", this.mContext));
        return view;
    }

    @Override
    public final void setUiBeforeShow() {
        //设置监听器
        this.confirmButton.setOnClickListener(this);
    }

    /* 通知用户修改状况*/
    @Override
    public final void changeFail(String message) {
        // The presenter's message is shown as it is, and the dialog stays open so the user can try
        // again.
        ToastUtils.showShort(message);
    }

    @Override
    public final void changeSuccess() {
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_change_success", this.mContext));
        this.dismiss();
    }

    /**
     * 确认按钮的点击事件处理
     */
    @Override
    public final void onClick(View v) {
        // Only the confirm button is given this listener, so every click is treated as a confirm.
        String newPassword = this.newPasswordEt.getText().toString();
        String repeatPassword = this.repeatPasswordEt.getText().toString();
        // Empty or mismatched input stops here with a toast and never reaches the presenter.
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)) {
            this.showShortToast(ResourcesUtils.getString("tling_sdk_password_not_null", this.mContext));
            return;
        }

        // The comparison is exact, so "abc" and "abd" fail here, and so do "abc" and "abc "
        // because the inputs are not trimmed.
        if (!newPassword.equals(repeatPassword)) {
            this.showShortToast(ResourcesUtils.getString("tling_sdk_password_not_same", this.mContext));
            return;
        }

        //去向服务器请求
        this.presenter.changePassWord(this.userName, this.userPassword, this.newPasswordEt.getText().toString(), this.repeatPasswordEt.getText().toString());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onClick uses this presenter, so it relies on onCreate having run first; setPresenter can
        // replace it.
        this.presenter = new ChangePWDPresent(this);
    }

    /* 初始化宽高*/
    @Override
    public final void show() {
        // Only the height changes: 50 percent of the screen height in portrait and 90 percent
        // otherwise. For example, a 1920 px tall screen gives 960 px. The width stays as it was
        // before show.
        super.show();
        int ori = this.mActivity.getResources().getConfiguration().orientation;
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == ori) {
            params.height = (int) (ScreenUtils.getScreenHeight(this.mContext) * 0.5F);
        } else {
            params.height = (int) (ScreenUtils.getScreenHeight(this.mContext) * 0.9F);
        }
        this.getWindow().setAttributes(params);
    }

}
