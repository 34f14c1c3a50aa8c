/*
 * Takes free-text feedback and passes it to a caller-set callback when confirm is tapped. Confirm
 * always dismisses the dialog. The callback runs only when the text is non-empty and a callback is
 * set, so empty input just closes the dialog. show sets the window width to 80% of the screen
 * width in portrait and 50% in landscape.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import util.ScreenUtils;

public final class FeedbackDialog extends BaseDialog<FeedbackDialog> {

    public EditText contentEdit;

    public Button confirmButton;

    /**
     * Set directly by the caller. While it is null, confirm only closes the dialog.
     */
    public FeedbackCallback callback;

    public FeedbackDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_feedback", mContext), null);
        contentEdit = contentView.findViewById(ResourcesUtils.getID("content", mContext));
        confirmButton = contentView.findViewById(ResourcesUtils.getID("confirm", mContext));
        return contentView;
    }


    @Override
    public void setUiBeforeShow() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only checks for zero length, so input made of spaces alone
                // still reaches the callback.
                if (!TextUtils.isEmpty(contentEdit.getText().toString()) && callback != null) {
                    String content = contentEdit.getText().toString();
                    callback.onFeedback(content);
                }
                // Runs whether or not feedback was sent, so every confirm tap closes the dialog.
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public interface FeedbackCallback {
        void onFeedback(String content);
    }

    @Override
    public void show() {
        // The width is applied after super.show, so the window exists. For example, a landscape
        // screen 2000 wide gives a width of 1000; the height is left to the layout.
        super.show();

        int screenOrientation = mActivity.getResources().getConfiguration().orientation;

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);

        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5f);

        }

        this.getWindow().setAttributes(layoutParams);


    }
}
