/*
 * Views are looked up in onCreateView and filled in setUiBeforeShow from static SDKConfiguration
 * fields, so those fields must be set before show. closeable gates every way out, whether the
 * update button, the later button or the back key. Outside taps never close it.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

/**
 * Update prompt of the init answer (v_type): the text SDKConfiguration.versionContent, a button that
 * opens versionUrl, and "later". The caller sets, after show(), whether it may be closed: 1 closable,
 * 2 blocking (no "later", back does nothing, the text hidden).
 */
public final class TipDialog extends BaseDialog<TipDialog> {

    public View contentText;
    public Button updateButton;
    public Button laterButton;
    /**
     * Defaults to true. While it is false, no button and no back press dismisses this dialog.
     */
    public boolean closeable = true;

    public TipDialog(Activity activity) {
        super(activity);
        // setCancelable(false) would ignore back, but onBackPressed below takes over back
        // handling.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_tip", mContext), null);
        contentText = view.findViewById(ResourcesUtils.getID("tr_tip_content", mContext));
        updateButton = view.findViewById(ResourcesUtils.getID("tr_tip_update", mContext));
        laterButton = view.findViewById(ResourcesUtils.getID("tr_tip_later", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        ((TextView) contentText).setText(SDKConfiguration.versionContent);
        // Only versionType 2 hides "later"; any other value, such as 1, shows it. This is set
        // apart from closeable, which the caller controls.
        laterButton.setVisibility(SDKConfiguration.versionType == 2 ? View.GONE : View.VISIBLE);
        updateButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == updateButton.getId()) {
            // With an empty URL no browser opens, but the dialog still closes when closeable is
            // true.
            if (!TextUtils.isEmpty(SDKConfiguration.versionUrl)) {
                LogUtils.d("open update url -->" + SDKConfiguration.versionUrl);
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SDKConfiguration.versionUrl)));
            }
            // In blocking mode the dialog stays open after the URL is opened, so it is still
            // showing when the user comes back.
            if (closeable) {
                dismiss();
            }
        } else if (v.getId() == laterButton.getId() && closeable) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (closeable) {
            dismiss();
        }
    }
}
