/*
 * Checks SDKUtils' version comparison and its local-info encoding. isNewVersion is true only when
 * the second version is later, compared number by number, and a longer version wins when the
 * shared parts are equal. encodeLocalInfo output holds no '=', '/' or '+' and decodes back to its
 * input, non-ASCII text included.
 */
package foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talriria.sdk.oversea.core.utils.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    @Test
    public void newVersionComparesPartByPart() {
        // The second parts, 1 and 2, already decide the result, so the third part of "1.1.6" is
        // never weighed.
        assertTrue(SDKUtils.isNewVersion("1.1.6", "1.2"));
        assertTrue(SDKUtils.isNewVersion("1.5", "1.5.1"));
        assertFalse(SDKUtils.isNewVersion("2.0", "1.5"));
        assertFalse(SDKUtils.isNewVersion("1.6", "1.5.9"));
        assertFalse(SDKUtils.isNewVersion("1.5", "1.5"));
    }

    @Test
    public void localInfoCipherRoundTripsAndNullIsEmpty() {
        for (String text : new String[]{"a", "uid=42&token=xyz", "账号 secret+/="}) {
            String sealed = SDKUtils.encodeLocalInfo(text);
            assertFalse(sealed.contains("=") || sealed.contains("/") || sealed.contains("+"));
            assertEquals(text, SDKUtils.decodeLocalInfo(sealed));
        }
        // A null input decodes to the empty string.
        assertEquals("", SDKUtils.decodeSpecial(null, "key"));
    }
}
