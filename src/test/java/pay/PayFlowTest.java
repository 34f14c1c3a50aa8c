/*
 * Drives the SDK's pay(PayInfo) from a started app through to the result the game hears. The
 * server's pay switches decide the path: an immediate failure, the BillingClient purchase sheet,
 * or PayDialog, whose web choice starts WebActivity on the order page. Each test calls payMethods
 * before startApp, because startApp waits for the init answer that carries those switches. Checks
 * read both the recorded SDK results and the backend's request log. A request count is taken
 * before an action so that only the requests the action caused are compared.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.dialog.PayDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.BackendServer;

/** pay(PayInfo) from the game, through the order, Google Play (stand-in) or the web order page. */
public class PayFlowTest extends PayTestBase {

    @Before
    public void playProducts() {
        // Registers, before every test, the one product id that payInfo uses, so the purchase
        // sheet can offer it.
        BillingClient.addProduct("com.caldelio.blb.gem60", 990_000L, "USD");
    }

    /**
     * Builds the same request on every call; only the level differs between callers (1 or 12).
     */
    private static PayInfo payInfo(int level) {
        PayInfo info = new PayInfo();
        info.setProductId("com.caldelio.blb.gem60");
        info.setProductName("60 Gems");
        info.setCurrency("USD");
        info.setCost("0.99");
        info.setSid(3);
        info.setRoleId("role-pay");
        info.setRoleName("Hero");
        info.setLevel(level);
        info.setRemark("r");
        return info;
    }

    @Test
    public void notLoggedInOrNoPayMethodGives5002() {
        // Neither logged in nor offered any pay method: both attempts below must end in 5002.
        payMethods("none", "0");
        startApp();
        TSdkAPI.getInstance().pay(payInfo(1));
        assertEquals(5002, awaitResult(5002).code);
        // The toast shows that the not-logged-in branch was the one taken.
        assertEquals("please login first", ShadowToast.getTextOfLatestToast());

        loginByOneKey();
        // Cleared so that awaitResult finds this attempt's 5002 and not the first one.
        results.clear();
        int orders = server.requests("createOrder").size();
        TSdkAPI.getInstance().pay(payInfo(1));
        assertEquals(5002, awaitResult(5002).code);
        // An unchanged count proves that the second refusal sent no createOrder request.
        assertEquals(orders, server.requests("createOrder").size());
    }

    @Test
    public void googlePayIsReportedAndConsumedOnlyWhenThePlayerPays() {
        payMethods("google", "0");
        startApp();
        loginByOneKey();
        enterGame();
        int reports = server.requests("googleCallBack").size();
        TSdkAPI.getInstance().pay(payInfo(1));
        // The sheet is open but unpaid; settle lets pending HTTP calls finish, so the missing
        // result and the missing googleCallBack report are meaningful.
        await(BillingClient::hasPendingPurchase);
        settle(300);
        assertNull("unpaid: no answer yet", result(5001, 5002, 5003));
        assertEquals(reports, server.requests("googleCallBack").size());

        // Paying on the sheet makes the SDK report the purchase and consume it.
        BillingClient.completePendingPurchase();
        SDKResult paid = awaitResult(5001, 5002);
        assertEquals(5001, paid.code);
        assertEquals("3", last("createOrder").param("index"));
        BackendServer.Request report = last("googleCallBack");
        // The result's data must be the same order id the report carries.
        assertEquals(paid.data, report.param("order_id"));
        assertEquals("com.caldelio.blb.gem60", report.param("product_id"));
        // A consumed purchase is no longer owned, so the same product can be bought again.
        assertTrue("consumed", BillingClient.ownedPurchases().isEmpty());

        // the next pay is cancelled on the Play sheet
        results.clear();
        TSdkAPI.getInstance().pay(payInfo(1));
        await(BillingClient::hasPendingPurchase);
        BillingClient.cancelPendingPurchase();
        assertEquals(5003, awaitResult(5001, 5002, 5003).code);
        // Cancelling sends no report: the count holds at the one report of the paid purchase.
        assertEquals(reports + 1, server.requests("googleCallBack").size());

        // a product the server does not sell: the order is refused, 5002 with its message
        results.clear();
        PayInfo unknown = payInfo(1);
        unknown.setProductId("com.caldelio.blb.none");
        TSdkAPI.getInstance().pay(unknown);
        // The msg passes on the refused order's text unchanged.
        assertEquals("unknown product com.caldelio.blb.none", awaitResult(5001, 5002, 5003).msg);
    }

    @Test
    public void googleWithoutCostOnlyToasts() {
        payMethods("google", "0");
        startApp();
        loginByOneKey();
        PayInfo info = payInfo(1);
        // An empty cost makes the SDK toast and stop before any order; no 5001 or 5002 follows.
        info.setCost("");
        int orders = server.requests("createOrder").size();
        TSdkAPI.getInstance().pay(info);
        settle(300);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("please add the currency"));
        assertEquals(orders, server.requests("createOrder").size());
        assertNull(result(5001, 5002));
    }

    @Test
    public void payDialogWebChoiceOpensTheOrderPageAndTheStatusDecides() throws Exception {
        // With two methods, limit level 10 and a level-12 payer, PayDialog appears instead of
        // going straight to the sheet.
        payMethods("google,web", "10");
        startApp();
        loginByOneKey();
        enterGame();
        TSdkAPI.getInstance().pay(payInfo(12));
        assertTrue(latestDialog() instanceof PayDialog);
        PayDialog dialog = (PayDialog) latestDialog();
        assertEquals(View.VISIBLE, dialog.googlePayLayout.getVisibility());
        dialog.webPayLayout.performClick();
        // The click closes the dialog before the order page starts.
        assertFalse(dialog.isShowing());
        final Intent[] started = new Intent[1];
        // The page starts only after createOrder is answered, so started intents are polled; any
        // intent for another activity is skipped.
        await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && WebActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals("6", last("createOrder").param("index"));
        // with no game callback registered, the order page still hears the status and closes
        TSdkCallback game = TSdkCore.getInstance().callback;
        TSdkCore.getInstance().callback = null;
        // A fresh page built from the same intent stands for reopening it; back press makes it ask
        // for the order's status.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        page.onBackPressed();
        await(page::isFinishing);
        // With no callback, the failure reaches the player only as this toast.
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        TSdkCore.getInstance().callback = game;

        // leaving the order page unpaid: the order status says 1, 5002
        page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        page.onBackPressed();
        assertEquals(5002, awaitResult(5001, 5002).code);
        assertTrue(page.isFinishing());

        // the player pays on the order page, then leaves it: status 3, 5001 and the purchase events
        post(intent.getStringExtra("url").replace("webPay?", "webPayConfirm?"));
        results.clear();
        // A paid status must lead to a new firseRecharge request, so the count is taken first.
        int firstPayChecks = server.requests("firseRecharge").size();
        page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        page.onBackPressed();
        assertEquals(5001, awaitResult(5001, 5002).code);
        assertEquals(intent.getStringExtra("order"), last("orderStatus").param("order"));
        await(() -> server.requests("firseRecharge").size() > firstPayChecks);
    }

    /**
     * The most recent logged request of that name; throws IndexOutOfBoundsException if none was
     * logged.
     */
    private static BackendServer.Request last(String name) {
        List<BackendServer.Request> list = server.requests(name);
        return list.get(list.size() - 1);
    }

    /**
     * Sends an empty-bodied POST and requires a 200 answer whose text contains "paid".
     */
    private static void post(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new byte[0]);
        }
        assertEquals(200, connection.getResponseCode());
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("paid"));
    }
}
