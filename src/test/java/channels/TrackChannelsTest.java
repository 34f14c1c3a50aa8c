package channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.tracker.Tracker;
import com.kochava.tracker.events.Event;
import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.manager.PayManager;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.PollingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import support.SdkTestBase;

/**
 * A game event goes through TSdkAPI to the TRACK component of every registered channel; the
 * server's retention and first-pay answers become events. Also the game's role reports.
 */
public class TrackChannelsTest extends SdkTestBase {

    @Before
    public void showFacebookEvents() {
        // facebook-core writes each app event it creates to the log when APP_EVENTS logging is on
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Tracker.getInstance().sentEvents.clear();
    }

    /** The server's calendar back to today; the VIP poll of enterGame stopped and its answers landed. */
    @After
    public void serverToday() {
        server.settings.remove("day_shift");
        PollingUtils.getInstance().stopAllPolling();
        settle(300);
    }

    @Test
    public void rolesAreKeptReportedAndCreatedOnce() {
        startApp();
        loginAsGuest();
        String id = "role-" + System.nanoTime();
        RoleData role = role(id, 5, "");
        TSdkAPI.getInstance().enterGame(role);

        assertSame(role, UserManager.getInstance().roleData);
        PayInfo order = PayManager.getInstance().payInfo;
        assertEquals(id, order.getRoleId());
        assertEquals(3, order.getSid());
        assertEquals("S3", order.getAreaName());
        assertEquals("Hero", order.getRoleName());
        assertEquals(5, order.getLevel());
        assertEquals("a", order.getRemark());
        BackendServer.Request played = played(id, 1);
        assertEquals(UserManager.getInstance().loginDate.getUid(), played.param("uid"));
        assertEquals("Hero", played.param("role_name"));
        assertEquals("5", played.param("level"));
        assertEquals("3", played.param("server_id"));
        assertEquals("S3", played.param("server_name"));
        // the server has not seen the role before: newrole 1, createrole on Firebase and Facebook
        await(() -> count("createrole") == 1);
        assertTrue(facebookLogged("\"_eventName\":\"createrole\""));

        // the same role levels up: a known role, no second createrole
        RoleData up = role(id, 6, "vip");
        TSdkAPI.getInstance().upGradeRole(up);
        assertSame(up, UserManager.getInstance().roleData);
        assertEquals("vip", PayManager.getInstance().payInfo.getRemark());
        assertEquals(6, PayManager.getInstance().payInfo.getLevel());
        assertEquals("6", played(id, 2).param("level"));
        settle(300);
        assertEquals(1, count("createrole"));

        TSdkAPI.getInstance().createRole(role(id + "-2", 1, ""));
        assertEquals(id + "-2", UserManager.getInstance().roleData.getRoleId());
        await(() -> count("createrole") == 2);
    }

    @Test
    public void aReturnOnTheNextDayIsARetentionOnceThatDay() {
        startApp();
        loginAsGuest();
        String uid = UserManager.getInstance().loginDate.getUid();
        await(() -> retentionReports(uid) == 1);
        settle(300);
        assertNull(firebaseEvent("ad_2retention")); // day 1

        server.settings.put("day_shift", 1);
        loginAgain();
        assertEquals(uid, UserManager.getInstance().loginDate.getUid());
        await(() -> firebaseEvent("ad_2retention") != null);
        assertTrue(facebookLogged("\"_eventName\":\"ad_2retention\""));

        loginAgain(); // the same day again
        await(() -> retentionReports(uid) == 3);
        settle(300);
        assertEquals(1, count("ad_2retention"));
    }

    @Test
    public void theFirstPaymentIsFirstpayThenPurchased() {
        BillingClient.addProduct("com.caldelio.blb.gem60", 990_000L, "USD");
        startApp();
        loginAsGuest();
        RoleData role = role("payer-" + System.nanoTime(), 9, "");
        TSdkAPI.getInstance().enterGame(role);

        String first = payOnPlay();
        // enterGame reached Google's LOGIN component: the purchase report carries the role
        List<BackendServer.Request> reports = server.requests("googleCallBack");
        assertEquals(role.getRoleId(), reports.get(reports.size() - 1).param("role_id"));
        await(() -> firebaseEvent("firstpay") != null);
        assertEquals(first, firebaseEvent("firstpay").getString("order_id"));
        assertTrue(facebookLogged("\"_eventName\":\"firstpay\""));

        String second = payOnPlay();
        await(() -> firebaseEvent("Purchased") != null);
        assertEquals(second, firebaseEvent("Purchased").getString("order_id"));
        assertEquals(1, count("firstpay"));
    }

    @Test
    public void gameEventReachesEveryTrackChannel() {
        startApp();
        Map<String, Object> params = new HashMap<>();
        params.put("level", 5);
        TSdkAPI.getInstance().eventTracking("level_up", params);

        Bundle firebase = firebaseEvent("level_up");
        assertNotNull(firebase);
        assertEquals("5", firebase.getString("level"));
        Event kochava = kochavaEvent("level_up");
        assertNotNull(kochava);
        assertEquals("{ level : 5}", kochava.getData().get("date"));
        assertTrue(facebookLogged("\"_eventName\":\"level_up\""));
    }

    @Test
    public void purchaseIsLoggedAsPurchaseOnEveryChannel() {
        startApp();
        Map<String, Object> params = new HashMap<>();
        params.put("revenue", 4.99);
        params.put("currency", "USD");
        params.put("order_id", "ord-1");
        TSdkAPI.getInstance().eventTracking("fb_mobile_purchase", params);

        // Facebook: logPurchase, which sums the revenue
        assertTrue(facebookLogged("\"_valueToSum\":4.99"));
        assertTrue(facebookLogged("\"fb_currency\":\"USD\""));
        // Firebase: earn_virtual_currency with value and currency
        Bundle firebase = firebaseEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY);
        assertNotNull(firebase);
        assertEquals(4.99, firebase.getDouble(FirebaseAnalytics.Param.VALUE), 0.0001);
        assertEquals("USD", firebase.getString(FirebaseAnalytics.Param.CURRENCY));
        // Kochava: a Purchase event
        Event kochava = kochavaEvent("Purchase");
        assertNotNull(kochava);
        assertEquals(4.99, (Double) kochava.getData().get("price"), 0.0001);
        assertEquals("ord-1", kochava.getData().get("order_id"));
        assertEquals("USD", kochava.getData().get("currency"));
    }

    private static RoleData role(String id, int level, String remark) {
        RoleData role = new RoleData();
        role.setSid(3);
        role.setAreaName("S3");
        role.setRoleId(id);
        role.setName("Hero");
        role.setLevel(level);
        role.setRemark(remark);
        return role;
    }

    /** The n-th playGame report of the role, once it came. */
    private static BackendServer.Request played(String roleId, int n) {
        final BackendServer.Request[] found = new BackendServer.Request[1];
        await(() -> {
            int seen = 0;
            for (BackendServer.Request r : server.requests("playGame")) {
                if (roleId.equals(r.param("role_id")) && ++seen == n) {
                    found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int retentionReports(String uid) {
        int n = 0;
        for (BackendServer.Request r : server.requests("adRetention")) {
            if (uid.equals(r.param("uid"))) {
                n++;
            }
        }
        return n;
    }

    /** The one-key row of the login screen: a guest login (the same guest on this device). */
    private void loginAsGuest() {
        await(() -> loginDialog() != null);
        Dialog login = loginDialog();
        login.findViewById(login.getContext().getResources().getIdentifier(
                "tr_login_one_key_ll", "id", login.getContext().getPackageName())).performClick();
        awaitResult(2001);
        await(() -> TSdkCore.getInstance().isLoggedIn);
    }

    private void loginAgain() {
        TSdkAPI.getInstance().userLogout();
        results.clear();
        TSdkAPI.getInstance().login(activity);
        loginAsGuest();
    }

    private static Dialog loginDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoginDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Pays 0.99 USD on the Play stand-in; the SDK order id. */
    private String payOnPlay() {
        results.clear();
        PayInfo info = new PayInfo();
        info.setProductId("com.caldelio.blb.gem60");
        info.setCurrency("USD");
        info.setCost("0.99");
        info.setSid(3);
        info.setRoleId(UserManager.getInstance().roleData.getRoleId());
        TSdkAPI.getInstance().pay(info);
        await(BillingClient::hasPendingPurchase);
        BillingClient.completePendingPurchase();
        assertEquals(5001, awaitResult(5001, 5002).code);
        return result(5001).data;
    }

    private int count(String name) {
        int n = 0;
        for (Pair<String, Bundle> e : FirebaseAnalytics.getInstance(activity).loggedEvents) {
            if (e.first.equals(name)) {
                n++;
            }
        }
        return n;
    }

    private Bundle firebaseEvent(String name) {
        for (Pair<String, Bundle> e : FirebaseAnalytics.getInstance(activity).loggedEvents) {
            if (e.first.equals(name)) {
                return e.second;
            }
        }
        return null;
    }

    private static Event kochavaEvent(String name) {
        for (Event e : Tracker.getInstance().sentEvents) {
            if (e.getEventName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    private static boolean facebookLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("Created app event") && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
