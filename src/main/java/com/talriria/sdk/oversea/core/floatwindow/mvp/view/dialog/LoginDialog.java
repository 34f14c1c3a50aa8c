/*
 * Runs the SDK's account login screen as a dialog and passes each login choice to a
 * LoginAccountContract presenter. onCreate attaches the presenter, onCreateView inflates the
 * layout and finds its views, and setUiBeforeShow wires clicks, sets channel visibility from
 * SDKConfiguration and prefills the last used account. The presenter reports back through
 * loginSuccess or loginFail. On success the dialog marks TSdkCore as logged in, opens a
 * ComeBackDialog with arguments chosen from the login type, starts float-ball polling and online
 * timing, and closes itself.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.common.entity.User;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.dialog.ForgetDialog;
import com.talriria.sdk.oversea.core.floatwindow.dialog.SmileDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.LoginAccountContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.LoginAccountPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.popwindow.AccountPopupWindow;
import com.talriria.sdk.oversea.core.floatwindow.utils.OnlineTimeUtils;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.manager.FloatWindowManager;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.PollingUtils;
import util.ScreenUtils;

import java.util.ArrayList;
import java.util.Map;

public final class LoginDialog extends BaseDialog<LoginDialog> implements LoginAccountContract.View {
    /**
     * Set in onCreate, so the click handlers need onCreate to have run first.
     */
    public LoginAccountContract.Presenter mPresenter;
    public BaseTitleView tr_title;
    public EditText tr_input_account_et;
    public EditText tr_input_password_et;
    public Button tr_register;
    public Button tr_login;
    public TextView tr_version;
    public LinearLayout tr_login_one_key_ll;
    public LinearLayout tr_login_facebook_ll;
    public LinearLayout tr_login_line_ll;
    public LinearLayout tr_login_google_ll;
    public LinearLayout tr_input_account_layout;

    /**
     * Starts false, so the password is masked at first; the choice lasts for the life of this
     * object and setUiBeforeShow applies it again.
     */
    public boolean isPasswordVisible;

    public SmileDialog loadingDialog;
    public ImageView tr_forget_password;
    public ImageView passwordDisplayToggle;
    public ProgressBar tr_fl_progress;
    public ImageView tr_account_pull;
    /**
     * One Bundle kept for the life of the dialog; each success overwrites its "type" key before
     * passing it to a ComeBackDialog.
     */
    public final Bundle loginArgs = new Bundle();
    public ComeBackCallback comeBackCallback;

    public LoginDialog(Activity context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built with this dialog as its view and reports results through
        // loginSuccess and loginFail.
        setPresenter(new LoginAccountPresenter(this));
    }

    @Override
    public View onCreateView() {
        // Layout and view ids are looked up by resource name through ResourcesUtils, so the names
        // must match the layout.
        View rootView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_login", mContext), null);
        tr_title = rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
        tr_input_account_et = rootView.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        tr_input_password_et = rootView.findViewById(ResourcesUtils.getID("tr_input_password_et", mContext));
        tr_register = rootView.findViewById(ResourcesUtils.getID("tr_register", mContext));
        tr_login = rootView.findViewById(ResourcesUtils.getID("tr_login", mContext));
        tr_forget_password = rootView.findViewById(ResourcesUtils.getID("tr_forget_password", mContext));
        tr_login_one_key_ll = rootView.findViewById(ResourcesUtils.getID("tr_login_one_key_ll", mContext));
        tr_login_facebook_ll = rootView.findViewById(ResourcesUtils.getID("tr_login_facebook_ll", mContext));
        tr_account_pull = rootView.findViewById(ResourcesUtils.getID("tr_account_pull", mContext));
        tr_fl_progress = rootView.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
        tr_login_line_ll = rootView.findViewById(ResourcesUtils.getID("tr_login_line_ll", mContext));
        tr_login_google_ll = rootView.findViewById(ResourcesUtils.getID("tr_login_google_ll", mContext));
        tr_version = rootView.findViewById(ResourcesUtils.getID("tr_version", mContext));
        passwordDisplayToggle = rootView.findViewById(ResourcesUtils.getID("tr_password_display", mContext));
        tr_input_account_layout = rootView.findViewById(ResourcesUtils.getID("tr_input_account_layout", mContext));
        // Created here, so loadingDialog is non-null once the view exists; the null checks
        // elsewhere only matter before that.
        loadingDialog = new SmileDialog(mContext);
        return rootView;
    }

    @Override
    public void setUiBeforeShow() {
        tr_title.setLeftShow(false);
        tr_title.setLogoShow(true);
        tr_register.setOnClickListener(this);
        tr_login.setOnClickListener(this);
        tr_login_one_key_ll.setOnClickListener(this);
        tr_login_facebook_ll.setOnClickListener(this);
        tr_forget_password.setOnClickListener(this);
        tr_account_pull.setOnClickListener(this);
        tr_login_line_ll.setOnClickListener(this);
        passwordDisplayToggle.setOnClickListener(this);
        tr_login_google_ll.setOnClickListener(this);
        // Applies the saved visibility state so the eye icon and the masking agree when the dialog
        // is shown again.
        if (isPasswordVisible) {
            passwordDisplayToggle.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_open_eye", mContext));
            tr_input_password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            passwordDisplayToggle.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_close_eye", mContext));
            tr_input_password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
        // Only a switch value of exactly 1 shows a channel; 0 or any other value hides its row.
        if (SDKConfiguration.facebookLoginSwitch == 1) {
            tr_login_facebook_ll.setVisibility(View.VISIBLE);
        } else {
            tr_login_facebook_ll.setVisibility(View.GONE);
        }
        if (SDKConfiguration.googleLoginSwitch == 1) {
            tr_login_google_ll.setVisibility(View.VISIBLE);
        } else {
            tr_login_google_ll.setVisibility(View.GONE);
        }
        if (SDKConfiguration.oneKeyLoginSwitch == 1) {
            tr_login_one_key_ll.setVisibility(View.VISIBLE);
        } else {
            tr_login_one_key_ll.setVisibility(View.GONE);
        }
        // The last used account name is read with "" as default, so the prefill is skipped when
        // none was saved.
        String late_acc = TSdkCore.getInstance().spHelper.sharedPreferences.getString("late_account", "");
        if (!TextUtils.isEmpty(late_acc)) {
            UserManager userManager = UserManager.getInstance();
            // Each entry in the account store is read as account name to password, and the one
            // whose key matches the saved name is used.
            Map<String, ?> map = userManager.accountHelper.sharedPreferences.getAll();
            User localUser = null;
            if (map != null) {
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    if (entry.getKey().equals(late_acc)) {
                        localUser = new User(entry.getKey(), (String) entry.getValue());
                        break;
                    }
                }
            }
            // If the saved name has no stored entry, both input fields keep what the layout gives
            // them.
            if (localUser != null) {
                tr_input_account_et.setText(localUser.getAccount());
                tr_input_password_et.setText(localUser.getPwd());
            }
        }
        tr_version.setText("v2.1.4");
        // With back and outside touch both blocked, the dialog only goes away through dismiss,
        // which loginSuccess calls.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setPresenter(LoginAccountContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id against each wired view; an id that matches none does
        // nothing.
        if (v.getId() == tr_register.getId()) {
            RegisterDialog registerDialog = new RegisterDialog(mContext);
            // A login made after registering finishes here, as if made in this dialog.
            registerDialog.loginView = this;
            registerDialog.show();

        } else if (v.getId() == tr_forget_password.getId()) {
            new ForgetDialog(mContext).show();

        } else if (v.getId() == tr_login.getId()) {
            // Both fields must be non-empty; if either is empty the user gets a toast and no
            // request is sent.
            if (TextUtils.isEmpty(tr_input_account_et.getText())
                    || TextUtils.isEmpty(tr_input_password_et.getText())) {
                showShortToast(ResourcesUtils.getString("tling_sdk_input_error_tip", mContext));
            } else {
                String tips = ResourcesUtils.getString("tling_sdk_login_ing", mContext);
                // The loading dialog is only shown if not already showing, so a second tap does
                // not reopen it, though the presenter is still called again.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                    loadingDialog.message = tips;
                    loadingDialog.handler.sendEmptyMessage(1);
                }
                String account = tr_input_account_et.getText().toString();
                String password = tr_input_password_et.getText().toString();
                mPresenter.userLogin(account, password);
            }

        } else if (v.getId() == tr_login_one_key_ll.getId()) {
            String tip = ResourcesUtils.getString("tling_sdk_login_ing", mContext);
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
                loadingDialog.message = tip;
                loadingDialog.handler.sendEmptyMessage(1);
            }
            mPresenter.oneKeyLogin(mContext);

        } else if (v.getId() == tr_login_facebook_ll.getId()) {
            // The social channels pass the activity and a channel name to the presenter and show
            // no loading dialog here.
            mPresenter.channelLogin(mActivity, "Facebook");

        } else if (v.getId() == tr_account_pull.getId()) {
            UserManager userManager = UserManager.getInstance();
            ArrayList<User> accountList = new ArrayList<>();
            // Every stored entry becomes a User, key as account and value as password, for the
            // drop-down list.
            for (Map.Entry<String, ?> entry : userManager.accountHelper.sharedPreferences.getAll().entrySet()) {
                accountList.add(new User(entry.getKey(), (String) entry.getValue()));
            }
            LogUtils.d("getAccountList accountList -->" + accountList);
            // The popup is as wide as the measured account input row and drops down directly under
            // it with no offset.
            AccountPopupWindow accountPopupWindow = new AccountPopupWindow(mContext, ResourcesUtils.getLayoutID("tling_sdk_pop_account_list", mContext), tr_input_account_layout.getMeasuredWidth(), accountList);
            // 选中历史帐号后填入输入框
            accountPopupWindow.selectTarget = new AccountPopupWindow.AccountSelectTarget() {
                @Override
                public void onTarget(String account, String pwd) {
                    tr_input_account_et.setText(account);
                    tr_input_password_et.setText(pwd);
                    accountPopupWindow.popupWindow.dismiss();
                }
            };
            accountPopupWindow.popupWindow.showAsDropDown(tr_input_account_layout, 0, 0);

        } else if (v.getId() == tr_login_line_ll.getId()) {
            mPresenter.channelLogin(mActivity, "Line");

        } else if (v.getId() == tr_login_google_ll.getId()) {
            mPresenter.channelLogin(mActivity, "Google");

        } else if (v.getId() == passwordDisplayToggle.getId()) {
            if (isPasswordVisible) {
                passwordDisplayToggle.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_close_eye", mContext));
                tr_input_password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPasswordVisible = false;

            } else {
                passwordDisplayToggle.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_open_eye", mContext));
                tr_input_password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPasswordVisible = true;
            }
        }
    }

    @Override
    public void loginSuccess(int type) {
        // Global login flags are set before anything else, so later code sees the user as logged
        // in.
        TSdkCore.getInstance().hasLoggedIn = true;
        TSdkCore.getInstance().isLoggedIn = true;
        TSdkCore.getInstance().wasLoggedOut = false;
        LogUtils.d("jay TRLoginFragment loginSuccess type-->" + type);
        // The raw login type is saved under "login_type" before it is mapped to a ComeBackDialog
        // type.
        TSdkCore.getInstance().spHelper.saveInt(type, "login_type");
        tr_fl_progress.setVisibility(View.GONE);
        // Type 1 maps to ComeBackDialog type 1; only types 1 and 2 close the loading dialog here.
        if (type == 1) {
            ResourcesUtils.getString("tling_sdk_login_success", mContext);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loginArgs.putInt("type", 1);
            TSdkCore core = TSdkCore.getInstance();
            core.comeBackDialog = new ComeBackDialog(core.activity, loginArgs);
            core.comeBackDialog.show();

        }

        else if (type == 2) {
            ResourcesUtils.getString("tling_sdk_login_success", mContext);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // For type 2 an empty stored password gives ComeBackDialog type 1 straight away. A
            // password gives type 4, with the ComeBackDialog shown only after the OneKeyDialog is
            // dismissed.
            String pwd = UserManager.getInstance().loginDate.getPwd();
            loginArgs.putInt("type", 1);
            if (TextUtils.isEmpty(pwd)) {

                loginArgs.putInt("type", 1);
                TSdkCore core = TSdkCore.getInstance();
                core.comeBackDialog = new ComeBackDialog(core.activity, loginArgs);
                core.comeBackDialog.show();

            } else {

                loginArgs.putInt("type", 4);
                OneKeyDialog oneKeyDialog = new OneKeyDialog(mContext);
                // The listener reads loginArgs when it runs, so it uses whatever "type" the Bundle
                // holds at dismissal.
                oneKeyDialog.setOnDismissListener(dialog -> {
                    TSdkCore core = TSdkCore.getInstance();
                    core.comeBackDialog = new ComeBackDialog(core.activity, loginArgs);
                    core.comeBackDialog.show();
                });
                oneKeyDialog.show();
            }

        }

        else if (type == 3 || type == 5 || type == 7) {
            loginArgs.putInt("type", 2);
            TSdkCore core = TSdkCore.getInstance();
            core.comeBackDialog = new ComeBackDialog(core.activity, loginArgs);
            core.comeBackDialog.show();

        } else if (type == 6) {
            loginArgs.putInt("type", 3);
            TSdkCore core = TSdkCore.getInstance();
            core.comeBackDialog = new ComeBackDialog(core.activity, loginArgs);
            core.comeBackDialog.show();
        }


        // The float ball is opened and this dialog closed on every success, whichever branch ran.
        TSdkCore.getInstance().openFloatBallView();
        dismiss();

        // 轮询服务器，根据返回结果显示或隐藏悬浮窗
        PollingUtils.getInstance().startPolling(1,
                new Runnable() {
                    @Override
                    public void run() {
                        UserManager.getInstance().requestUserInfo(new ApiCallback() {
                            @Override
                            public void onSuccess(int code, ResponseDate response) {
                                // ret 1 shows the ball, ret 10 hides it and stops polling task 1
                                // for good, and any other ret hides it while polling goes on.
                                if (response.getRet() == 1) {
                                    FloatWindowManager.getInstance(mActivity).setFloatBallVisible(true);
                                } else if (response.getRet() == 10) {
                                    PollingUtils.getInstance().stopPolling(1);
                                    FloatWindowManager.getInstance(mActivity).setFloatBallVisible(false);
                                } else {
                                    FloatWindowManager.getInstance(mActivity).setFloatBallVisible(false);
                                }
                            }

                            // A failed request leaves the ball as it was, and polling carries on.
                            @Override
                            public void onFailure(Throwable e) {
                            }
                        });
                    }
                });
        // Online timing starts only after the polling task is registered, at the end of a success.
        OnlineTimeUtils.getInstance().startTiming();
    }

    @Override
    public void loginFail(String failReason) {
        tr_fl_progress.setVisibility(View.GONE);
        // Only isLoggedIn is cleared here; hasLoggedIn and wasLoggedOut stay as they were.
        TSdkCore.getInstance().isLoggedIn = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        showShortToast(failReason);
        // Stops every polling task, not only task 1 started by loginSuccess.
        PollingUtils.getInstance().stopAllPolling();

    }

    @Override
    public void show() {
        super.show();
        // Orientation is read from the activity's current configuration each time the dialog is
        // shown.
        int ori = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int smallLength;
        // In portrait only the width changes, e.g. screen width 1080 gives 864. Otherwise width and
        // height both become 90% of the screen height, e.g. 1080 gives a 972 by 972 window.
        if (Configuration.ORIENTATION_PORTRAIT == ori) {
            smallLength = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
        }
        else {
            LogUtils.d("宽高比 ===1.8461539");
            smallLength = (int) (ScreenUtils.getScreenHeight(mContext) * 0.9f);
            params.height = smallLength;

        }
        params.width = smallLength;
        // The changed size takes effect only once the attributes are written back to the window.
        getWindow().setAttributes(params);

    }

    /**
     * Set by TSdkCore.autoLogin, which would replay a chosen type. Logins made in this dialog run
     * once, through the presenter (which sends 2001), and this dialog saves the type as
     * "login_type" for autoLogin to replay next time; so it does not call back.
     */
    public interface ComeBackCallback {
        void callback(int type);
    }


}
