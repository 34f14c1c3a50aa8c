/*
 * Lists the five pay channels a game order can be routed through.
 */
package com.talriria.sdk.oversea.core.pay;

/**
 * Pay channels a game order can go through. PayManager maps each to the "index" sent with
 * createOrder.
 */
public enum TRPayType {
    Google,
    OneStore,
    Oppo,
    VIVO,
    Web
}
