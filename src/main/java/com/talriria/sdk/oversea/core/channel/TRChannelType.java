/*
 * Each constant carries a channel string equal to its own constant name, so name() and
 * getChannle() agree for every value.
 */
package com.talriria.sdk.oversea.core.channel;

/**
 * The channels the SDK knows; getChannle() gives the name a channel config registers it under.
 * AllChannel addresses every registered channel at once.
 */
public enum TRChannelType {
    Google("Google"),
    Facebook("Facebook"),
    Appsflyer("Appsflyer"),
    Kochava("Kochava"),
    Mintegral("Mintegral"),
    AllChannel("AllChannel");

    private final String channel;

    TRChannelType(String channel) {
        this.channel = channel;
    }

    /**
     * Returns the stored string unchanged.
     */
    public String getChannle() {
        return channel;
    }
}
