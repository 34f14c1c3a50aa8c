/*
 * Runs the first step of password recovery. The user enters an account and email, requests a code,
 * enters it and confirms. Click handlers check the fields locally and pass valid input to a
 * ForgetPwdPresenter created in onCreate. The presenter reports back through the
 * ForgetPwdContract.View methods: on success this dialog closes and a RestPwdDialog opens with the
 * account and the returned code. After a code request, a 60-second countdown on handler locks the
 * send-code view, and onStop removes any pending tick. The back arrow in the title returns to
 * LoginDialog.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.ForgetPwdContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.ForgetPwdPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.RegexUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import util.ScreenUtils;

public final class ForgetDialog extends BaseDialog<ForgetDialog> implements ForgetPwdContract.View {

    public BaseTitleView titleView;
    public EditText accountEdit;
    public EditText emailEdit;
    public EditText codeEdit;
    public TextView sendCodeView;
    public Button confirmButton;

    /**
     * Created in onCreate. setPresenter casts whatever it receives, so passing anything other than
     * a ForgetPwdContract.Present throws ClassCastException.
     */
    public ForgetPwdContract.Present presenter;

    /**
     * The seconds left before another code can be requested. countdownRunnable lowers it each tick
     * and sets it back to 60 once it reaches 0.
     */
    public int countdown = 60;

    public ForgetDialog(Context context) {
        super(context);
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (ForgetPwdContract.Present) presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate before its first display, so a presenter exists before any click on
        // the shown views.
        presenter = new ForgetPwdPresenter(this);
    }

    @Override
    public View onCreateView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_reset_pwd", mContext), null);
        titleView = contentView.findViewById(ResourcesUtils.getID("tr_title", mContext));
        accountEdit = contentView.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        emailEdit = contentView.findViewById(ResourcesUtils.getID("tr_input_email_et", mContext));
        codeEdit = contentView.findViewById(ResourcesUtils.getID("tr_input_code_et", mContext));
        sendCodeView = contentView.findViewById(ResourcesUtils.getID("tr_send_code", mContext));
        confirmButton = contentView.findViewById(ResourcesUtils.getID("tr_confirm_btn", mContext));
        return contentView;
    }

    @Override
    public void setUiBeforeShow() {
        sendCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
        // The back arrow closes this dialog and opens a fresh LoginDialog on the same activity.
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new LoginDialog(mActivity).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // To send a code the account must be non-empty and the email must pass RegexUtils.isEmail.
        // Each failed check shows its own toast and returns without calling the presenter.
        if (v.getId() == sendCodeView.getId()) {
            if (!TextUtils.isEmpty(accountEdit.getText().toString())) {
                if (RegexUtils.isEmail(emailEdit.getText().toString())) {
                    presenter.sendCode(accountEdit.getText().toString(), emailEdit.getText().toString());
                    // The countdown starts as soon as the request is issued, not when the
                    // presenter reports through getCode. post runs the first tick at once.
                    handler.post(countdownRunnable);
                    return;
                } else {
                    ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_input_right_email", mContext));
                    return;
                }
            } else {
                ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_account_empty", mContext));
                return;
            }
        } else if (v.getId() == confirmButton.getId()) {
            // Checks the account, then the email, then the code, and toasts only the first
            // failure. The presenter is called only when all three pass.
            if (!TextUtils.isEmpty(accountEdit.getText().toString())) {
                if (RegexUtils.isEmail(emailEdit.getText().toString())) {
                    if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
                        presenter.confirm(accountEdit.getText().toString(), emailEdit.getText().toString(), codeEdit.getText().toString());
                        return;
                    } else {
                        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_code_empty", mContext));
                    }
                } else {
                    ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_input_right_email", mContext));
                }

            } else {
                ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_account_empty", mContext));
            }
        }
    }

    /**
     * Shows the presenter's message unchanged.
     */
    @Override
    public void onFail(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onSuccess(String msg, String code) {
        dismiss();
        // The account is read from the field at the moment success is reported and is paired with
        // the code the presenter returned.
        new RestPwdDialog(mContext, accountEdit.getText().toString(), code).show();
    }


    /**
     * Reports a successful send with a toast only; the countdown is already running from the
     * click.
     */
    @Override
    public void getCode() {
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_text_send_success", mContext));
    }

    @Override
    public void show() {
        super.show();

        int screenOrientation = mActivity.getResources().getConfiguration().orientation;

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Portrait uses 80% of the screen width. Landscape uses 90% of the screen height for both
        // sides, making a square: a screen height of 1080 gives 972x972.
        if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);

        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenHeight(mContext) * 0.9f);
            layoutParams.height = layoutParams.width;

        }

        this.getWindow().setAttributes(layoutParams);
    }


    /**
     * The no-argument Handler runs countdownRunnable on the Looper of the thread that constructs
     * the dialog.
     */
    public final Handler handler = new Handler();

    @Override
    public void onStop() {
        super.onStop();
        // a countdown still running ends with the dialog
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Each tick shows "Ns", schedules the next tick one second later, blocks clicks and lowers the
     * count. The first tick shows "60s". The tick after "1s" finds 0, so it resets to 60, unblocks
     * the view and shows the resend text, which locks the view for about 60 seconds.
     */
    public final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                sendCodeView.setText(countdown + "s");
                handler.postDelayed(countdownRunnable, 1000);
                // Blocking clicks keeps a tap during the countdown from requesting another code
                // and posting a second runnable.
                sendCodeView.setClickable(false);
                countdown--;
            } else {
                countdown = 60;
                sendCodeView.setClickable(true);
                sendCodeView.setText(ResourcesUtils.getString("tling_sdk_text_repeat_code", mContext));
            }
        }
    };
}
