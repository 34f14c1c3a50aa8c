/*
 * Runnable that asks the SDK singleton to log the current user out.
 */
package com.cocos.game;

import com.talriria.sdk.oversea.core.api.TSdkAPI;

class GameInfoManager$8 implements Runnable {
    GameInfoManager$8() {
    }

    @Override
    public void run() {
        TSdkAPI.getInstance().userLogout();
    }
}
