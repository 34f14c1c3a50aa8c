/*
 * Checks two queries that need only a started app, with no login. querySkuDetails puts the
 * server's product list, as a JSON array, into the result data. getArea answers through the
 * callback passed to it, not through the recorded game callback.
 */
package pay;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.api.TSdkCallback;

import org.junit.Test;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;


/** The product list from the server, and the Play country from the Google PAY component. */
public class SkuAreaTest extends PayTestBase {

    @Test
    public void querySkuDetailsGivesTheServersProductsOfThisGame() {
        startApp();
        TSdkAPI.getInstance().querySkuDetails();
        // Waits for whichever answer comes first, so a 5007 fails the next assertion instead of
        // timing out.
        SDKResult result = awaitResult(5006, 5007);
        assertEquals(5006, result.code);
        assertEquals("17", server.requests("areaCommodity").get(0).param("p_id"));
        JsonArray products = JsonParser.parseString(result.data).getAsJsonArray();
        assertEquals(4, products.size());
        assertEquals("com.caldelio.blb.gem60", products.get(0).getAsJsonObject().get("product_id").getAsString());
    }

    @Test
    public void getAreaAnswersThePlayCountry() {
        startApp();
        // The callback may add from a thread other than the one where await reads, hence a
        // concurrent list.
        final List<SDKResult> area = new CopyOnWriteArrayList<>();
        TSdkAPI.getInstance().getArea(new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                area.add(result);
            }
        });
        await(() -> !area.isEmpty());
        assertEquals(5010, area.get(0).code);
        // Compared with the JVM's default locale, so the test does not depend on one fixed
        // country.
        assertEquals(Locale.getDefault().getCountry(), area.get(0).data);
    }
}
