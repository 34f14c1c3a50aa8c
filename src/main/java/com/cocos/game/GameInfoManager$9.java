/*
 * Runnable that evaluates its stored text as a call on the window.JAVATOTS script object, adding
 * that prefix when run.
 */
package com.cocos.game;

import com.cocos.lib.CocosJavascriptJavaBridge;

class GameInfoManager$9 implements Runnable {
    final String jsMethod;

    GameInfoManager$9(String str) {
        this.jsMethod = str;
    }

    @Override
    public void run() {
        CocosJavascriptJavaBridge.evalString("window.JAVATOTS." + this.jsMethod);
    }
}
