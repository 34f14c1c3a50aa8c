/*
 * Lets pay tests set the backend's init pay switches, which the app reads when it starts, so
 * payMethods must run before startApp. The @After puts the defaults back, because the server and
 * its settings are shared by every test in the JVM.
 */
package pay;

import org.junit.After;

import java.util.Map;

import support.SdkTestBase;

/** Sets the server's pay switches for a test; the player logs in by one-key. */
abstract class PayTestBase extends SdkTestBase {

    /** Server switches back for the next test. */
    @After
    public void initDefaults() {
        payMethods("google,web", "0");
    }

    /** The init answer's pay methods ("google,web", "none", ...) and pay-dialog level. */
    @SuppressWarnings("unchecked")
    static void payMethods(String inPermission, String limitLevel) {
        // Edits the map under "init" in place, so it must already exist and be mutable.
        Map<String, Object> init = (Map<String, Object>) server.settings.get("init");
        init.put("in_permission", inPermission);
        init.put("limit_level", limitLevel);
    }
}
