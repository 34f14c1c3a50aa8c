/*
 * Asks whether to leave the game. It shows either a text or a remote image from
 * SDKConfiguration.exitImageUrl, and a tap on the image opens exitTargetUrl when one is set. The
 * exit button goes through exitCallback to TSdkCore: it clears the logged-in flag, reports the
 * exit to the SDK callback, finishes the core activity and ends the process. The continue button
 * only dismisses.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.core.CoreExitCallback;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

public final class ExitDialog extends BaseDialog<ExitDialog> {

    public BaseTitleView titleView;
    public Button exitButton,continueButton;
    public  TextView exitTextView;
    public ImageView exitImage;
    /**
     * Must be a CoreExitCallback before exit is tapped. Another type throws ClassCastException, and
     * null throws NullPointerException.
     */
    public ExitCallback exitCallback;

    public interface ExitCallback {

    }

    public final String tag = "ExitDialog";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog. Message 1
     * loads exitImageUrl into exitImage with Glide after logging whether it runs on the main
     * thread, and a failed load is printed and leaves the image empty.
     */
    public final Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(Thread.currentThread() == Looper.getMainLooper().getThread() ? "Thread.currentThread() == Looper.getMainLooper().getThread() -->" + true : "Thread.currentThread() == Looper.getMainLooper().getThread() -->" + false + Thread.currentThread());
            switch (msg.what) {
                case 1:
                    try {
                        Glide.with(mContext.getApplicationContext()).load(SDKConfiguration.exitImageUrl).into(exitImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View onCreateView() {
        View inflaterView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_exit",mContext), null);
        exitTextView = inflaterView.findViewById(ResourcesUtils.getID("tr_exit_tv", mContext));
        titleView = inflaterView.findViewById(ResourcesUtils.getID("tr_title",mContext));
        exitButton = inflaterView.findViewById(ResourcesUtils.getID("tr_exit",mContext));
        continueButton = inflaterView.findViewById(ResourcesUtils.getID("tr_continue",mContext));
        exitImage = inflaterView.findViewById(ResourcesUtils.getID("tr_exit_image", mContext));
        return inflaterView;
    }


    @Override
    public void setUiBeforeShow() {

        titleView.setLeftShow(false);
        titleView.setLogoShow(true);

        exitButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        // A non-empty image URL hides the text and posts message 1 so the handler loads the image;
        // otherwise only the text is shown.
        if(!TextUtils.isEmpty(SDKConfiguration.exitImageUrl)){
            exitTextView.setVisibility(View.GONE);
            exitImage.setVisibility(View.VISIBLE);
            messageHandler.sendEmptyMessage(1);
        }else {
            exitTextView.setVisibility(View.VISIBLE);
            exitImage.setVisibility(View.GONE);
        }
        // The image becomes clickable only with a target URL; the click opens it through an
        // ACTION_VIEW intent on mContext, logs it and closes the dialog.
        if (!TextUtils.isEmpty(SDKConfiguration.exitTargetUrl)){
            exitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(SDKConfiguration.exitTargetUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    LogUtils.d( tag +": open target url--" + SDKConfiguration.exitTargetUrl);
                    ExitDialog.this.dismiss();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == exitButton.getId()) {
            // Reads the TSdkCore held by the CoreExitCallback and marks it logged out before
            // notifying anyone.
            TSdkCore core = ((CoreExitCallback) exitCallback).core;
            core.isLoggedIn = false;
            TSdkCallback sdkCallback = core.callback;
            if (sdkCallback != null) {
                // Result code 1003 with the message "exit Game" goes out only when the core has a
                // callback.
                ResultDispatcher.dispatchResult(1003, null, "exit Game", sdkCallback);
            }
            if(core.activity != null){
                core.activity.finish();
            }
            // Ends the process with status 0 after finishing the activity, so nothing after this
            // call runs.
            System.exit(0);

        } else if (v.getId() == continueButton.getId()){
            // Continue just closes the dialog and leaves the SDK state untouched.
            dismiss();


        }
    }

    public ExitDialog(Context context) {
        super(context);
    }


}
