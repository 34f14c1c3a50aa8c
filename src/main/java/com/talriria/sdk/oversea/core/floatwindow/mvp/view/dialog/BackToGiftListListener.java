/*
 * Click listener for the gift detail dialog's back button. It swaps the detail dialog for a fresh
 * GiftDialog built from the detail dialog's context, type and key.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.view.View;

public final class BackToGiftListListener implements View.OnClickListener {

    public final GiftInfoDialog dialog;

    public BackToGiftListListener(GiftInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Back closes the detail view and opens a new gift list for the same type and user key.
        this.dialog.dismiss();
        (new GiftDialog(GiftInfoDialog.contextOf(this.dialog), this.dialog.type, this.dialog.key)).show();
    }
}
