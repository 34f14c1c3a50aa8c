/*
 * Collects a three-way rating and a free-text comment, then hands both to a caller-set callback
 * when Submit is tapped. onCreateView binds the buttons and the input field. setUiBeforeShow wires
 * the three rating buttons so that the tapped one becomes selected and coloured while the other
 * two go back to unselected and black. show sets the window width from the orientation. The dialog
 * does not dismiss itself on submit, so closing it is left to the callback's owner.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import util.ScreenUtils;

public final class CommentDialog extends BaseDialog<CommentDialog> {

    /**
     * Set directly by the caller. While it is null, Submit does nothing.
     */
    public CommentCallback callback;
    //1：点赞，2：一般，3：点踩
    public int rating = 0;

    public Button unlikeButton;
    public Button okButton;
    public Button likeButton;
    public Button submitButton;
    public EditText inputEdit;

    public CommentDialog(Context context) {
        super(context);
    }

    /**
     * Binds every view that setUiBeforeShow and the click handlers use, so it has to run before
     * setUiBeforeShow.
     */
    @Override
    public View onCreateView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_comment", mContext), null);
        unlikeButton = contentView.findViewById(ResourcesUtils.getID("unlike", mContext));
        okButton = contentView.findViewById(ResourcesUtils.getID("ok", mContext));
        likeButton = contentView.findViewById(ResourcesUtils.getID("like", mContext));
        submitButton = contentView.findViewById(ResourcesUtils.getID("submit", mContext));
        inputEdit = contentView.findViewById(ResourcesUtils.getID("input", mContext));
        return contentView;
    }

    /**
     * The listeners attached here read the fields bound in onCreateView, so calling this first
     * would hit null buttons.
     */
    @Override
    public void setUiBeforeShow() {
        unlikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each rating handler records its value and resets the other two buttons'
                // selection and text colour, so exactly one button stays highlighted. The
                // highlight is light blue for 3, orange for 2 and light red for 1.
                rating = 3;
                unlikeButton.setSelected(true);
                okButton.setSelected(false);
                likeButton.setSelected(false);
                unlikeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_light_blue", mContext));
                okButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
                likeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 2;
                unlikeButton.setSelected(false);
                okButton.setSelected(true);
                likeButton.setSelected(false);
                okButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_orange", mContext));
                unlikeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
                likeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 1;
                unlikeButton.setSelected(false);
                okButton.setSelected(false);
                likeButton.setSelected(true);
                likeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_light_red", mContext));
                okButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
                unlikeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no rating button was tapped, rating is still 0 and 0 is sent. Empty text is
                // passed through as is, and the dialog stays open afterwards.
                if (callback != null) {
                    String content = inputEdit.getText().toString();
                    callback.onSubmit(rating, content);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    public interface CommentCallback {
        /**
         * 提交评论信息
         *
         * @param rate 评分：1:好评，2：中评，3：差评
         * @param content 评价内容
         */
        void onSubmit(int rate, String content);
    }

    @Override
    public void show() {
        // After super.show, only the width is changed: 80% of the screen width in portrait and 50%
        // in landscape. For example, 1080 gives 864 and 2340 gives 1170; the height is left as the
        // layout sets it.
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
