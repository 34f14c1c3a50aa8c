/*
 * Gift adapter listener that turns a detail request into a dialog swap. With
 * BackToGiftListListener, it moves between list and detail by closing one dialog and opening a new
 * one.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import com.talriria.sdk.oversea.core.common.entity.GiftData;
import com.talriria.sdk.oversea.core.floatwindow.adapter.GiftAdapter;

public final class OpenGiftInfoListener implements GiftAdapter.OnDetailListener {

    public final GiftDialog dialog;

    public OpenGiftInfoListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Replaces the list with the detail view of one gift, passing on the same type and user key.
     */
    public final void onDetail(GiftData giftData) {
        // Dismisses first, so the list and the detail dialog are never shown together.
        this.dialog.dismiss();
        (new GiftInfoDialog(GiftDialog.contextOf(this.dialog), this.dialog.type, this.dialog.key, giftData)).show();
    }
}
