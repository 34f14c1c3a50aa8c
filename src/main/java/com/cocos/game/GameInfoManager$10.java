/*
 * Runnable that evaluates its stored text as JavaScript through the Cocos bridge, adding no prefix
 * to it.
 */
package com.cocos.game;

import com.cocos.lib.CocosJavascriptJavaBridge;

class GameInfoManager$10 implements Runnable {
    final String jsMethod;

    GameInfoManager$10(String str) {
        this.jsMethod = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        CocosJavascriptJavaBridge.evalString(this.jsMethod);
    }
}
