/*
 * Runnable that builds link share content from a fixed URI and passes it to
 * GameInfoManager.showShareSelectDialog.
 */
package com.cocos.game;

import android.net.Uri;

import com.talriria.sdk.oversea.core.share.model.ShareLinkBuilder;

class GameInfoManager$3 implements Runnable {
    GameInfoManager$3() {
    }

    @Override // java.lang.Runnable
    public void run() {
        GameInfoManager.showShareSelectDialog(new ShareLinkBuilder().setLinkUri(Uri.parse("https://www.baidu.com")).build());
    }
}
