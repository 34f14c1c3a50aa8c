/*
 * The five events that a single ad reports back to the game; AdShowListener wraps one of these.
 */
package com.talriria.sdk.oversea.core.advert;

/**
 * The game's listener for one ad: shown, clicked, watched to the end (reward earned), closed, or
 * failed with a message.
 */
public interface TRAdvertCallBack {
    void onShow();

    void onError(String msg);

    void onClick();

    void onCompleted();

    void onClosed();
}
