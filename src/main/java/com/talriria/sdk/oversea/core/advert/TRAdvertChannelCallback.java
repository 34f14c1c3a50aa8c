/*
 * Channel-level form of TRAdvertCallBack with two extra load events, so a helper can tell that a
 * load is still in flight.
 */
package com.talriria.sdk.oversea.core.advert;

/**
 * Events from a channel's ad view to its helper. onLoad means no ad was ready and a load has
 * started; onLoadSuccess means that pending load has finished (also when it failed).
 */
public interface TRAdvertChannelCallback {
    void onLoad();

    void onLoadSuccess();

    void onShow();

    void onError(String msg);

    void onClick();

    void onCompleted();

    void onClosed();
}
