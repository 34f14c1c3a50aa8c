/*
 * Runnable that, when run, starts the login flow through GameInfoManager.login().
 */
package com.cocos.game;

class GameInfoManager$1 implements Runnable {
    GameInfoManager$1() {
    }

    @Override
    public void run() {
        GameInfoManager.login();
    }
}
