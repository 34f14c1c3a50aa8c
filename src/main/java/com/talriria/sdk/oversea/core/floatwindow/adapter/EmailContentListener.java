/*
 * Carries the EmailRowClickListener that opened a mail dialog, so the dialog's callback can reach
 * that row's adapter; it holds no other state.
 */
package com.talriria.sdk.oversea.core.floatwindow.adapter;

import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailContentDialog;

/**
 * The content dialog's listener: EmailContentDialog.dismiss follows rowClickListener.adapter to
 * the list and reloads it.
 */
public final class EmailContentListener implements EmailContentDialog.ContentCallback {
    public final EmailRowClickListener rowClickListener;

    public EmailContentListener(EmailRowClickListener rowClickListener) {
        this.rowClickListener = rowClickListener;
    }
}
