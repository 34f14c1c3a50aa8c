/*
 * Ad callback whose five events each write to the Android log under GameInfoManagerLog and also to
 * standard output. Only onCompleted reaches the game, calling the global script function
 * callbackRewardVideoResult with status 200. A closed, clicked or failed ad therefore sends
 * nothing to the script.
 */
package com.cocos.game;

import android.util.Log;

import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;

class GameInfoManager$6 implements TRAdvertCallBack {
    GameInfoManager$6() {
    }

    @Override
    public void onShow() {
        Log.d("GameInfoManagerLog", "showAdvert -->onShow()");
        System.out.println("showAdvert -->onShow()+");
    }

    @Override
    public void onClosed() {
        Log.d("GameInfoManagerLog", "showAdvert -->onClosed()");
        System.out.println("showAdvert -->onClosed()+");
    }

    @Override
    public void onCompleted() {
        Log.d("GameInfoManagerLog", "showAdvert -->onCompleted()");
        System.out.println("showAdvert -->onCompleted()+");
        GameInfoManager.callbackGlobalToJs("callbackRewardVideoResult(200,'广告结束...')");
    }

    @Override
    public void onClick() {
        Log.d("GameInfoManagerLog", "showAdvert -->onClick()");
        System.out.println("showAdvert -->onClick()+");
    }

    @Override
    public void onError(String str) {
        Log.d("GameInfoManagerLog", "showAdvert -->onError() :" + str);
        System.out.println("showAdvert -->onError()+" + str);
    }
}
