/*
 * Shows a welcome-back dialog for the logged-in user. It fills its labels from UserManager's
 * loginDate and picks the secondary button's role from the "type" int in the constructor Bundle.
 * The constructor binds an EmailPresenter, and setUiBeforeShow wires the clicks, sets the texts
 * and asks that presenter for the email list, whose answer reaches onEmailList and shows or hides
 * the unread dot. The mode flags set during setup then decide in onClick whether the secondary
 * button opens a bind-email dialog or a change-password dialog, or logs out.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.EmailContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.EmailPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.NoticeManager;
import com.talriria.sdk.oversea.core.manager.UserManager;

import util.DensityUtils;
import util.ScreenUtils;

import java.util.ArrayList;

public final class ComeBackDialog extends BaseDialog<ComeBackDialog> implements EmailContract.View {

    /**
     * Set in the constructor through bindPresenter; setPresenter can replace it but casts, so
     * anything that is not an EmailContract.Presenter throws ClassCastException.
     */
    public EmailContract.Presenter presenter;
    /**
     * Read once in setUiBeforeShow for the "type" key; a missing key counts as 1.
     */
    public final Bundle arguments;

    public BaseTitleView titleView;
    public TextView comeBackText;
    public Button switchAccountButton, enterGameButton;
    public ImageView pointImage;
    public TextView accountText;

    /**
     * Copied from loginDate during setup and passed on to BindEmailDialog under "account" and
     * "name" when the secondary button is tapped.
     */
    public String account;
    public String userName;

    /**
     * onClick checks these flags in order (bindEmailMode, then bindNewEmailMode, then
     * changePwdMode), and the first true one picks the follow-up dialog; with all three false the
     * button logs out.
     */
    public boolean bindEmailMode = false;
    public boolean bindNewEmailMode = false;
    public boolean changePwdMode = false;
    /**
     * While true, dismiss shows the notice when SDKConfiguration.noticeType is 3. The switch-button click
     * clears it first, so the notice is not shown when another dialog follows.
     */
    public boolean showNoticeOnDismiss = true;

    /**
     * 邮箱绑定状态，"1" 为已绑定
     */
    public String bindStatus = "0";
    public static final int DEFAULT_TYPE = 0;
    /**
     * Recomputed from scratch on every onEmailList and drives pointImage's visibility.
     */
    public boolean hasUnreadEmail = false;



    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (EmailContract.Presenter) presenter;
    }

    @Override
    public void setUiBeforeShow() {
        switchAccountButton.setOnClickListener(this);
        enterGameButton.setOnClickListener(this);

        titleView.setRightShow(true);
        // The right title icon opens the email list, and closing that list triggers a new fetch,
        // so the unread dot catches up with mail read or deleted there.
        titleView.rightImage.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_email", titleView.getContext()));
        titleView.rightImage.setOnClickListener(v -> {
            EmailListDialog emailListDialog = new EmailListDialog(mContext);
            emailListDialog.dismissListener = () -> presenter.getEmailList();
            emailListDialog.show();
        });
        titleView.setLeftShow(false);
        titleView.setLogoShow(true);

        // loginDate's getters are called directly, so a login must have stored loginDate before
        // this dialog is shown.
        LoginDate loginDate = UserManager.getInstance().loginDate;

        userName = loginDate.getName();
        account = loginDate.getAccount();
        bindStatus = loginDate.getBind_status();

        // Example: a Bundle without "type" gives 1, so the button reads as switch account, the
        // account name is shown and all mode flags are false.
        int type = arguments.getInt("type", 1);
        if (type == 1) {
            bindEmailMode = false;
            bindNewEmailMode = false;
            changePwdMode = false;
            switchAccountButton.setText(ResourcesUtils.getString("tling_sdk_switch_account",mContext));
            accountText.setText(ResourcesUtils.getString("tling_sdk_account_name",mContext) + account);
        } else if (type == 2 || type == 3) {
            bindEmailMode = true;
            if ("1".equals(bindStatus)) {//已绑定邮箱
                loginDate = UserManager.getInstance().loginDate;
                accountText.setText(ResourcesUtils.getString("tling_sdk_account_name",mContext) + loginDate.getEmail());
                switchAccountButton.setVisibility(View.GONE);
            } else {//绑定邮箱
                accountText.setText(ResourcesUtils.getString("tling_sdk_account_name",mContext) + account);
                switchAccountButton.setText(ResourcesUtils.getString("tling_sdk_text_bind_email",mContext));
                switchAccountButton.setVisibility(View.VISIBLE);
            }
        } else if (type == 3) {
            bindNewEmailMode = true;
            if ("1".equals(bindStatus)) {//已绑定邮箱
                loginDate = UserManager.getInstance().loginDate;
                accountText.setText(ResourcesUtils.getString("tling_sdk_account_name",mContext) + loginDate.getEmail());
                switchAccountButton.setVisibility(View.GONE);
            } else {//绑定邮箱
                switchAccountButton.setText(ResourcesUtils.getString("tling_sdk_text_bind_email",mContext));
                accountText.setText(ResourcesUtils.getString("tling_sdk_account_name",mContext) + account);
            }
        } else if (type == 4){
            changePwdMode = true;
            switchAccountButton.setText(ResourcesUtils.getString("tling_sdk_set_pwd",mContext));

        }

        // The greeting is the user name, a comma, then the localized welcome text.
        comeBackText.setText(userName + "," + ResourcesUtils.getString("tling_sdk_come_back",mContext));
        // Fetched on every setup, so the unread dot reflects the server list each time the dialog
        // appears.
        presenter.getEmailList();
    }

    public ComeBackDialog(Activity activity, Bundle arguments) {
        super(activity);
        this.arguments = arguments;
        bindPresenter(new EmailPresenter(this));
    }

    public void bindPresenter(EmailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dismiss() {
        // The notice is shown only when both the flag is set and noticeType is 3; either condition
        // false skips it.
        if(showNoticeOnDismiss){
            if(SDKConfiguration.noticeType == 3){
                NoticeManager.getInstance().showNotice();
            }
        }
        super.dismiss();
    }

    @Override
    public View onCreateView() {
        // Views are looked up by resource name through ResourcesUtils, and setUiBeforeShow uses
        // these fields, so their ids must exist in the inflated layout.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_comeback",mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title",mContext));
        comeBackText = view.findViewById(ResourcesUtils.getID("tr_come_back",mContext));
        switchAccountButton = view.findViewById(ResourcesUtils.getID("tr_switch_account",mContext));
        enterGameButton = view.findViewById(ResourcesUtils.getID("tr_enter_game",mContext));
        pointImage = view.findViewById(ResourcesUtils.getID("point",mContext));
        accountText = view.findViewById(ResourcesUtils.getID("tr_account",mContext));
        return view;
    }

    @Override
    public void onEmailList(ArrayList<EmailData> data) {
        // Reset before the scan so that a list with no status-0 entry hides the dot. Example:
        // statuses [1, 0, 1] set it to true, while an empty list leaves it false.
        hasUnreadEmail = false;
        for(EmailData e : data){
            if(e.getStatus() == 0){
                hasUnreadEmail = true;
            }
        }
        if(hasUnreadEmail){
            pointImage.setVisibility(View.VISIBLE);
        }else{
            pointImage.setVisibility(View.GONE);
        }

    }

    /**
     * Content, delete and failure results are ignored; this dialog only uses the email list.
     */
    @Override
    public void onContent(EmailContent data) {

    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onFail(String msg) {

    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show. Portrait gets 80% of screen width (1080 px gives 864), while
        // landscape gets fixed dp width and height converted by DensityUtils.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            //竖屏
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
        } else {
            //横屏
            params.width = DensityUtils.dp2px(SDKConstants.DIALOG_LANDSCAPE_FIXED_WIDTH);
            params.height = DensityUtils.dp2px(SDKConstants.DIALOG_LANDSCAPE_FIXED_HEIGHT);
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // showNoticeOnDismiss is cleared before dismiss so no notice appears. The follow-up dialog
        // opens on mContext after this one closes.
        if (v.getId() == switchAccountButton.getId()) {
            showNoticeOnDismiss = false;
            dismiss();

            // A bind-email tap opens BindEmailDialog with type 1; the bindNewEmailMode branch
            // passes type 2 instead.
            if (bindEmailMode) {
                Bundle bundle = new Bundle();
                bundle.putString("account", account);
                bundle.putString("name", userName);
                bundle.putInt("type", 1);
                BindEmailDialog bindEmailDialog = new BindEmailDialog(mContext, bundle);
                bindEmailDialog.show();

            } else if (bindNewEmailMode) {
                Bundle bundle = new Bundle();
                bundle.putString("account", account);
                bundle.putString("name", userName);
                bundle.putInt("type", 2);
                BindEmailDialog bindEmailDialog = new BindEmailDialog(mContext, bundle);
                bindEmailDialog.show();

            } else if(changePwdMode){
                ChangePwdDialog changePwdDialog = new ChangePwdDialog(mContext);
                changePwdDialog.show();
            } else {
                // With no mode flag set, the button acts as switch account and logs the user out
                // through TSdkCore.
                TSdkCore.getInstance().userLogout();

            }


        } else if (v.getId() == enterGameButton.getId()) {
            // Set back to true so leaving through enter game shows the notice when noticeType is
            // 3.
            showNoticeOnDismiss = true;
            dismiss();

        }
    }
}
