/*
 * Built with the gift code. onCreateView finds the two views and setUiBeforeShow fills them, so
 * the text is set only after the views exist.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

/**
 * Shows a gift code that was just copied to the clipboard; the button closes it.
 */
public final class MessageDialog extends BaseDialog<MessageDialog> {
    public final String code;
    public TextView codeText;
    public Button confirm;

    public MessageDialog(Context context, String code) {
        super(context);
        this.code = code;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_message", mContext), null);
        codeText = view.findViewById(ResourcesUtils.getID("tr_message", mContext));
        confirm = view.findViewById(ResourcesUtils.getID("tr_confirm_btn", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // The localized string must hold a format placeholder for the code; without one,
        // String.format ignores the extra argument and the code is not shown.
        codeText.setText(String.format(ResourcesUtils.getString("tling_sdk_gift_code_copied", mContext), code));
        // The dialog itself is the listener, and its onClick dismisses no matter which view was
        // tapped.
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
