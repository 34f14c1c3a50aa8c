/*
 * Dialog click listener that keeps the share content given to its constructor and passes it to the
 * SDK's share call for Facebook, on the manager's activity.
 */
package com.cocos.game;

import android.content.DialogInterface;

import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;

class GameInfoManager$5 implements DialogInterface.OnClickListener {
    final TRShareContent shareContent;

    GameInfoManager$5(TRShareContent shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only item index 0 with non-null content shares; any other index, or null content, leaves
        // the click with no effect.
        if (this.shareContent != null && i == 0) {
            System.out.println("研发调用分享接口22222");
            TSdkAPI.getInstance().share(GameInfoManager.getInstance().appActivity, "Facebook", this.shareContent);
        }
    }
}
