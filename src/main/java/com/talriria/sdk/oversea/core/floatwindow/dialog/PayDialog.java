/*
 * Lets the player pick a payment channel for payInfo; tapping a visible channel row marks it
 * checked, starts payment through PayManager and closes the dialog. onCreateView shows or hides
 * each of the three rows from the SDKConfiguration flags and routes all clicks to this dialog's
 * onClick. setUiBeforeShow reapplies two of those flags just before the dialog is shown. payInfo
 * is a public field the caller fills in; onClick passes it unchanged to PayManager.pay.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.PayManager;
import com.talriria.sdk.oversea.core.pay.TRPayType;

/**
 * 支付方式选择弹窗
 */

public final class PayDialog extends BaseDialog<PayDialog> {

    public RelativeLayout googlePayLayout;//Google支付布局
    public RelativeLayout vivoPayLayout;//VIVO支付在布局
    public RelativeLayout webPayLayout;//WEB支付布局
    public ImageView googleSelect;//Google支付选择视图
    public ImageView vivoSelect;//Vivo支付选择视图
    public ImageView webSelect;//Web选择视图
    public Button confirmButton;//确认按钮
    public ImageView backButton;//返回按钮
    /**
     * This is the order handed to PayManager.pay. It stays null until the caller assigns it.
     */
    public PayInfo payInfo;//支付订单信息

    public PayDialog(Activity activity) {
        super(activity);
    }

    /**
     * 加载布局并根据配置显示支付方式
     */
    @Override
    public final View onCreateView() {
        View payView = LayoutInflater.from(this.mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_pay", this.mContext), null);
        this.googlePayLayout = payView.findViewById(ResourcesUtils.getID("pay_google", this.mContext));
        this.vivoPayLayout = payView.findViewById(ResourcesUtils.getID("pay_vivo", this.mContext));
        this.webPayLayout = payView.findViewById(ResourcesUtils.getID("pay_web", this.mContext));
        this.googleSelect = payView.findViewById(ResourcesUtils.getID("google_select", this.mContext));
        this.vivoSelect = payView.findViewById(ResourcesUtils.getID("vivo_select", this.mContext));
        this.webSelect = payView.findViewById(ResourcesUtils.getID("web_select", this.mContext));
        this.confirmButton = payView.findViewById(ResourcesUtils.getID("pay_confirm", this.mContext));
        this.backButton = payView.findViewById(ResourcesUtils.getID("pay_back", this.mContext));
        // All five clickable views share this dialog as their listener, so onClick tells them
        // apart by view id.
        this.googlePayLayout.setOnClickListener(this);
        this.vivoPayLayout.setOnClickListener(this);
        this.webPayLayout.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // The flags are read when the view is created, and each row is made visible only when its
        // flag is true.
        if (SDKConfiguration.googlePayEnabled) {
            this.googlePayLayout.setVisibility(View.VISIBLE);
        } else {
            this.googlePayLayout.setVisibility(View.GONE);
        }
        if (SDKConfiguration.vivoPayEnabled) {
            this.vivoPayLayout.setVisibility(View.VISIBLE);
        } else {
            this.vivoPayLayout.setVisibility(View.GONE);
        }
        if (SDKConfiguration.webPayEnabled) {
            this.webPayLayout.setVisibility(View.VISIBLE);
        } else {
            this.webPayLayout.setVisibility(View.GONE);
        }
        return payView;
    }

    @Override
    public final void setUiBeforeShow() {
        // These flags are read again before showing, so a change made after creation takes effect.
        // The vivo row keeps the visibility set in onCreateView.
        if (SDKConfiguration.googlePayEnabled) {
            this.googlePayLayout.setVisibility(View.VISIBLE);
        } else {
            this.googlePayLayout.setVisibility(View.GONE);
        }
        if (SDKConfiguration.webPayEnabled) {
            this.webPayLayout.setVisibility(View.VISIBLE);
        } else {
            this.webPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public final void onClick(View v) {
        // Rows are matched by id: googlePayLayout uses code 1, webPayLayout 2 and vivoPayLayout 3,
        // the same codes selectPayType expects. A row tap starts payment right away and dismisses
        // the dialog.
        if (v.getId() == this.googlePayLayout.getId()) {
            this.selectPayType(1);
            PayManager.getInstance().pay(this.mActivity, this.payInfo, TRPayType.Google);
            this.dismiss();
        } else {
            if (v.getId() == this.webPayLayout.getId()) {
                this.selectPayType(2);
                PayManager.getInstance().pay(this.mActivity, this.payInfo, TRPayType.Web);
                this.dismiss();
            } else {
                if (v.getId() == this.vivoPayLayout.getId()) {
                    this.selectPayType(3);
                    PayManager.getInstance().pay(this.mActivity, this.payInfo, TRPayType.VIVO);
                    this.dismiss();
                } else {
                    if (v.getId() == this.confirmButton.getId()) {
                    } else {
                        if (v.getId() != this.backButton.getId()) {
                        }
                    }
                }
            }
        }
    }


    /**
     * 选择支付方式时进行图片的切换
     */
    public final void selectPayType(int type) {
        // The type chooses which of the three check images shows the checked drawable, and the
        // other two get the unchecked one. Any value other than 1, 2 or 3 leaves all three images
        // unchanged.
        if (type == 1) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_checked", mContext));
            vivoSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
        } else if (type == 2) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
            vivoSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_checked", mContext));
        } else if (type == 3) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_unchecked", mContext));
            vivoSelect.setImageResource(ResourcesUtils.getDrawableID("tling_sdk_btn_checked", mContext));
        }
    }
}
