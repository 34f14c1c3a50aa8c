/*
 * Runnable that holds a PayInfo captured at construction and passes it to the SDK's pay method
 * when run.
 */
package com.cocos.game;

import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.TSdkAPI;

class GameInfoManager$7 implements Runnable {
    final PayInfo payInfo;

    GameInfoManager$7(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        TSdkAPI.getInstance().pay(this.payInfo);
    }
}
