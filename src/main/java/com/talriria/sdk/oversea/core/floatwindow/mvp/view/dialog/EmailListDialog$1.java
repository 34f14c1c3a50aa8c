package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import com.talriria.sdk.oversea.core.floatwindow.adapter.EmailAdapter;

/**
 * The mail list's listener on its adapter; EmailContentDialog.dismiss reaches this$0's presenter
 * through it to reload the list.
 */
public final class EmailListDialog$1 implements EmailAdapter.ItemClickListener {
    public final EmailListDialog this$0;

    public EmailListDialog$1(EmailListDialog this$0) {
        this.this$0 = this$0;
    }
}
