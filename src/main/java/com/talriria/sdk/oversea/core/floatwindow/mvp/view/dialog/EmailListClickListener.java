/*
 * Adapter click listener whose whole state is the EmailListDialog it belongs to. It declares no
 * methods of its own here.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import com.talriria.sdk.oversea.core.floatwindow.adapter.EmailAdapter;

/**
 * The mail list's listener on its adapter; EmailContentDialog.dismiss reaches listDialog's presenter
 * through it to reload the list.
 */
public final class EmailListClickListener implements EmailAdapter.ItemClickListener {
    public final EmailListDialog listDialog;

    public EmailListClickListener(EmailListDialog listDialog) {
        this.listDialog = listDialog;
    }
}
