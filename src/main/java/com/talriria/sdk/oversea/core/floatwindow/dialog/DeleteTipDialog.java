/*
 * Asks for confirmation before a delete, keeping the delete button disabled for a few seconds
 * first. setUiBeforeShow disables the button and sends the first message to countdownHandler. Each
 * second the handler relabels the button with the seconds left, until countdown reaches zero and
 * the button is enabled. Confirming calls the callback and dismisses, while cancel only dismisses.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public final class DeleteTipDialog extends BaseDialog<DeleteTipDialog> {

    public DeleteCallback callback;

    /**
     * Starting at 3, the button reads "(3)", "(2)" and "(1)" one second apart and becomes enabled
     * on the fourth tick, about three seconds after setUiBeforeShow.
     */
    public int countdown = 3;

    public Button cancelButton;
    public Button deleteButton;

    public DeleteTipDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_delete", mContext), null);
        cancelButton = contentView.findViewById(ResourcesUtils.getID("tr_cancel", mContext));
        deleteButton = contentView.findViewById(ResourcesUtils.getID("tr_delete", mContext));
        return contentView;
    }

    @Override
    public void setUiBeforeShow() {
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Disabled before the first tick, so the button cannot be used even briefly before the
        // countdown label appears.
        deleteButton.setEnabled(false);
        countdownHandler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            dismiss();
        } else if (v.getId() == deleteButton.getId()) {
            // A tap while the button is still disabled is ignored. With no callback set, delete
            // does nothing at all, not even dismiss.
            if (deleteButton.isEnabled() && callback != null) {
                callback.onConfirm();
                dismiss();
            }
        }
    }


    public interface DeleteCallback {
        void onConfirm();
    }


    /**
     * The no-argument Handler posts to the Looper of the thread that creates the dialog, and it
     * updates the delete button from there. Message code 1 is the only one it reacts to.
     */
    public final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (countdown > 0) {
                    deleteButton.setText(ResourcesUtils.getString("tling_sdk_tip_confirm_delete", mContext) + "(" + countdown + ")");
                    countdown--;
                    // Kept disabled on every tick, so the button cannot turn active before the
                    // count reaches zero.
                    deleteButton.setEnabled(false);
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    deleteButton.setText(ResourcesUtils.getString("tling_sdk_tip_confirm_delete", mContext));
                    deleteButton.setEnabled(true);
                }
            }
        }
    };
}
