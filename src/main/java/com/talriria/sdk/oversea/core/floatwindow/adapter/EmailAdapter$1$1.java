package com.talriria.sdk.oversea.core.floatwindow.adapter;

import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailContentDialog;

/**
 * The content dialog's listener: EmailContentDialog.dismiss follows this$0.adapter to the list
 * and reloads it.
 */
public final class EmailAdapter$1$1 implements EmailContentDialog.ContentCallback {
    public final EmailAdapter$1 this$0;

    public EmailAdapter$1$1(EmailAdapter$1 this$0) {
        this.this$0 = this$0;
    }
}
