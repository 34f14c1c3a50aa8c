/*
 * One immutable field; toString gives the bare class name for logs.
 */
package com.talriria.sdk.oversea.core.channel;

/**
 * One entry of a channel config: the class that implements a component type for a channel.
 * TLComponentFactory instantiates className by reflection.
 */
public class TLComponent {
    /**
     * The class name as read from the config, already trimmed by the parser.
     */
    public final String className;

    public TLComponent(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        return className;
    }
}
