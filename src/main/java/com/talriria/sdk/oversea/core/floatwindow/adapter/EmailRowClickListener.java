/*
 * Each mail row gets its own instance holding the adapter and that row's mail, and a click turns
 * the pair into a content dialog.
 */
package com.talriria.sdk.oversea.core.floatwindow.adapter;

import android.view.View;

import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailContentDialog;

/**
 * A mail row's click: opens the mail; the dialog's listener (EmailContentListener) leads back to
 * this adapter.
 */
public final class EmailRowClickListener implements View.OnClickListener {
    public final EmailAdapter adapter;
    public final EmailData email;

    public EmailRowClickListener(EmailAdapter adapter, EmailData email) {
        this.adapter = adapter;
        this.email = email;
    }

    @Override
    public final void onClick(View v) {
        // Each click builds a new dialog from the adapter's activity and the mail's id and title,
        // so nothing is reused between clicks.
        EmailContentDialog dialog = new EmailContentDialog(adapter.activity, email.getId(), email.getTitle());
        // Wrapping this instance gives the dialog a path back through adapter once it closes; the
        // listener is set before show() so it is in place while the dialog is open.
        dialog.listener = new EmailContentListener(this);
        dialog.show();
    }
}
