/*
 * Checks the channel config parser on inline XML and on the config files shipped under
 * src/main/assets/tsdk. Valid input maps a channel name to a component type to a TLComponent whose
 * class name is trimmed, and the root may be either channels or a single channel. Each malformed
 * case must raise XmlPullParserException. The shipped files must name classes that Class.forName
 * can load on the test classpath.
 */
package foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriria.sdk.oversea.core.channel.TLChannelConfig;
import com.talriria.sdk.oversea.core.channel.TLChannelConfigParser;
import com.talriria.sdk.oversea.core.channel.TLComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelConfigParserTest {

    private static TLChannelConfig parse(String xml) throws Exception {
        // The XML is encoded as UTF-8 to match the encoding it declares.
        return TLChannelConfigParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsChannelTypeAndClass() throws Exception {
        TLChannelConfig config = parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<channels>\n"
                + "  <channel name=\"Google\">\n"
                + "    <component type=\"CORE\" class=\"a.GoogleCore\"/>\n"
                + "    <component type=\"PAY\" class=\" a.GooglePay \"/>\n"
                + "  </channel>\n"
                + "  <channel name=\"Kochava\"><component type=\"TRACK\" class=\"b.KochavaTrack\"/></channel>\n"
                + "</channels>");
        // components is keyed by channel name, so two channels give a size of 2 however many
        // components each one has.
        assertEquals(2, config.components.size());
        assertEquals("a.GoogleCore", config.components.get("Google").get("CORE").className);
        // Spaces around the class attribute are trimmed away.
        assertEquals("a.GooglePay", config.components.get("Google").get("PAY").className);
        assertEquals("b.KochavaTrack", config.components.get("Kochava").get("TRACK").className);
        // a file may also be one channel as its root
        config = parse("<channel name=\"Mintegral\"><component type=\"ADVERT\" class=\"m.Ads\"/></channel>");
        assertEquals("m.Ads", config.components.get("Mintegral").get("ADVERT").className);
    }

    @Test
    public void rejectsMalformedFiles() throws Exception {
        // Each case breaks one rule: an unclosed component, a channel without a name, a component
        // without a class, a component outside any channel, a duplicate type in one channel, an
        // unknown element inside a channel, and an unknown element under the root.
        String[] bad = {
                "<channels><channel name=\"Google\"><component type=\"CORE\" class=\"a.B\"></channel></channels>",
                "<channels><channel><component type=\"CORE\" class=\"a.B\"/></channel></channels>",
                "<channels><channel name=\"Google\"><component type=\"CORE\"/></channel></channels>",
                "<channels><component type=\"CORE\" class=\"a.B\"/></channels>",
                "<channels><channel name=\"G\"><component type=\"CORE\" class=\"a\"/>"
                        + "<component type=\"CORE\" class=\"b\"/></channel></channels>",
                "<channels><channel name=\"G\"><item/></channel></channels>",
                "<channels><foo/></channels>",
        };
        for (String xml : bad) {
            try {
                parse(xml);
                fail("accepted " + xml);
            } catch (XmlPullParserException expected) {
                // the exception TSdkCore.init catches per file
            }
        }
    }

    /** The shipped configs parse and every class they register exists. */
    @Test
    public void shippedConfigsNameLoadableClasses() throws Exception {
        // The relative path resolves against the working directory, so the test expects to run
        // from the module root.
        File[] files = new File("src/main/assets/tsdk").listFiles();
        assertNotNull(files);
        int seen = 0;
        for (File file : files) {
            // Other assets in the folder are skipped; only names made of tsdk_channel_config_,
            // word characters and xml are parsed.
            if (!file.getName().matches("tsdk_channel_config_\\w*.xml")) {
                continue;
            }
            TLChannelConfig config = TLChannelConfigParser.parse(new FileInputStream(file));
            for (Map<String, TLComponent> types : config.components.values()) {
                for (TLComponent component : types.values()) {
                    // Class.forName throws for any registered class that is missing from the
                    // classpath, which fails the test; it also initialises the class.
                    Class.forName(component.className);
                    seen++;
                }
            }
        }
        // Guards against an empty folder, or a name pattern that matches nothing, passing without
        // checking anything.
        assertTrue("no component registered", seen > 0);
    }
}
