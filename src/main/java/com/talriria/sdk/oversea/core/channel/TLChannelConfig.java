/*
 * Both map levels are TreeMaps, here and in the parser, so channels and component types iterate in
 * name order.
 */
package com.talriria.sdk.oversea.core.channel;

import java.util.Map;
import java.util.TreeMap;

/**
 * What one channel config file registers: channel name -> component type -> component.
 */
public class TLChannelConfig {
    public final Map<String, Map<String, TLComponent>> components = new TreeMap<>();
}
