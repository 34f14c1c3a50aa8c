/*
 * Streams the XML with a pull parser and builds the TLChannelConfig as it goes. It tracks element
 * depth to know whether it is at the root, inside a channel or at a component. Text and other
 * events are ignored; only start and end tags matter. The stream is closed in every case, also
 * when parsing throws.
 */
package com.talriria.sdk.oversea.core.channel;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads a channel config (assets/tsdk/tsdk_channel_config_*.xml). The shape is:
 * <pre>
 * &lt;channels&gt;
 *     &lt;channel name="Google"&gt;
 *         &lt;component type="CORE" class="com.talriria.sdk.oversea.google.core.TRGoogleCore"/&gt;
 *         &lt;component type="LOGIN" class="..."/&gt;
 *     &lt;/channel&gt;
 * &lt;/channels&gt;
 * </pre>
 * The root element's name is free, and a file may also be one &lt;channel&gt; as its root. A
 * channel may appear once per file; a component type once per channel. Anything else (a missing
 * attribute, a component outside a channel, an unknown element, broken XML) is a malformed file
 * and throws XmlPullParserException.
 */
public final class TLChannelConfigParser {

    public static TLChannelConfig parse(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            TLChannelConfig config = new TLChannelConfig();
            // The channel map being filled; null while no channel element is open.
            Map<String, TLComponent> channel = null;
            // Depth of the open channel element: 1 when the channel is the root, 2 under a wrapper
            // root.
            int channelDepth = 0;
            int depth = 0;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    depth++;
                    String tag = parser.getName();
                    // A non-channel root is passed over. Depth has already been raised, so its end
                    // tag still balances the count.
                    if (depth == 1 && !"channel".equals(tag)) {
                        continue;
                    }
                    // channel == null forbids a channel inside a channel, and depth <= 2 keeps
                    // channels at the root or right under it. Example: <channels><channel> gives
                    // channelDepth 2, so components must sit at depth 3.
                    if (channel == null && depth <= 2 && "channel".equals(tag)) {
                        channelDepth = depth;
                        String name = required(parser, "name");
                        if (config.components.containsKey(name)) {
                            throw new XmlPullParserException("channel '" + name + "' declared twice", parser, null);
                        }
                        channel = new TreeMap<>();
                        config.components.put(name, channel);
                    } else if (channel != null && depth == channelDepth + 1 && "component".equals(tag)) {
                        // Only direct children of the open channel qualify; a component deeper
                        // down or outside any channel falls to the error below.
                        String type = required(parser, "type");
                        if (channel.containsKey(type)) {
                            throw new XmlPullParserException("component type '" + type + "' declared twice", parser, null);
                        }
                        channel.put(type, new TLComponent(required(parser, "class")));
                    } else {
                        // Covers, for example, a channel nested in a channel, a component directly
                        // under the wrapper root, and any element inside a component.
                        throw new XmlPullParserException("unexpected element <" + tag + ">", parser, null);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    // The end tag at the channel's depth closes it; component end tags are one
                    // level deeper and don't match.
                    if (depth == channelDepth) {
                        channel = null;
                    }
                    depth--;
                }
            }
            return config;
        } finally {
            // Closes the caller's stream, so callers must not reuse it after parse.
            in.close();
        }
    }

    private static String required(XmlPullParser parser, String attribute) throws XmlPullParserException {
        String value = parser.getAttributeValue(null, attribute);
        // Rejects a missing, empty or whitespace-only value.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
            throw new XmlPullParserException("<" + parser.getName() + "> needs attribute '" + attribute + "'", parser, null);
        }
        // Example: class=" a.B " yields "a.B".
        return value.trim();
    }
}
