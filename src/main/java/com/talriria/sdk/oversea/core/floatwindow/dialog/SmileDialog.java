/*
 * A dialog whose layout is built in code: a spinner and a text view on a coloured, padded row,
 * over a transparent window. message may be set before show, and onCreate then uses it. It may
 * also be set later, and a message with what 1 sent to handler then copies it into the view on the
 * main thread.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import util.DensityUtils;

/**
 * Loading dialog: a spinner with a line of text. Callers set {@link #message} and send message 1
 * to {@link #handler} to show the new text.
 */
public class SmileDialog extends Dialog {
    public String message;
    public TextView messageText;
    /**
     * Tied to the main looper, so text updates run on the UI thread whatever thread sends them.
     * Any other what value, or a message that arrives before onCreate built the view, is ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && messageText != null) {
                messageText.setText(message);
            }
        }
    };

    public SmileDialog(Context context) {
        super(context);
        // Neither back nor an outside tap closes it, so whoever shows it must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp converted to pixels, used both for the outer padding and for the gap before the
        // text.
        int pad = DensityUtils.dp2px(16);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(ResourcesUtils.getColor("tling_sdk_login_dialog_bg", context));
        layout.addView(new ProgressBar(context));
        messageText = new TextView(context);
        messageText.setTextColor(ResourcesUtils.getColor("tling_sdk_login_text", context));
        messageText.setPadding(pad, 0, 0, 0);
        // Picks up a message that was set before the dialog was shown.
        messageText.setText(message);
        layout.addView(messageText);
        setContentView(layout);
        if (getWindow() != null) {
            // Clears the default window background so only the layout's own colour shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
