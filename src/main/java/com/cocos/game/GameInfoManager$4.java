/*
 * Dialog button listener that only cancels the dialog it was clicked in and does nothing else.
 */
package com.cocos.game;

import android.content.DialogInterface;

class GameInfoManager$4 implements DialogInterface.OnClickListener {
    GameInfoManager$4() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
