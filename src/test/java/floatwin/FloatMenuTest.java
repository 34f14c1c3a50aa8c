/*
 * Drives three float ball menu entries from a logged-in session and checks the activities they
 * start. Each test calls startLoggedIn, taps an entry with menu, and then reads the next started
 * intent from the Robolectric shadow of the host activity, so each tap is expected to start
 * exactly one activity. The store test also goes through the stub backend. It waits for a
 * createOrder request before it reads the pay intent, and then drives the pay page itself to check
 * the status query sent when the page is left.
 */
package floatwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.api.TRFunctionViewType;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.TRFloatWindowActivity;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** Menu 1 account centre, 2 fans page, 3 store order then the pay page. */
public class FloatMenuTest extends FloatTestBase {

    @Test
    public void accountCentreHidesTheBallUntilClosed() throws Exception {
        startLoggedIn();
        menu("tr_fl_account_left");
        // getNextStartedActivity consumes the intent it returns, so each tap's intent is read once
        // and in tap order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TRFloatWindowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TRFunctionViewType.TRFunctionTypeWelcome, intent.getSerializableExtra("extra_flow_view_type"));
        // The ball is expected to be hidden as soon as the centre is started, before that activity
        // has even been built.
        assertFalse(ball().showing);

        ActivityController<TRFloatWindowActivity> centre = Robolectric.buildActivity(TRFloatWindowActivity.class, intent).setup();
        String account = com.talriria.sdk.oversea.core.manager.UserManager.getInstance().loginDate.getAccount();
        assertEquals("Welcome, " + account, ((TextView) centre.get().findViewById(id("tr_welcome"))).getText().toString());
        // Taking the centre through pause, stop and destroy is what should bring the ball back,
        // and the assertion after it depends on that full lifecycle.
        centre.pause().stop().destroy();
        assertTrue(ball().showing);
    }

    @Test
    public void fansPageOpensWebOrFacebook() throws Exception {
        startLoggedIn();
        SDKConfiguration.fansUrl = "https://fans.example/blb";
        menu("tr_fl_fans_left");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://fans.example/blb", web.getStringExtra("url"));
        // Type 1 marks the plain web page, while the pay page below expects type 2.
        assertEquals(1, web.getIntExtra("type", 0));

        // "web|app": without the Facebook app the store page, with it the app link.
        SDKConfiguration.fansUrl = "https://fans.example/blb|fb://page/42";
        menu("tr_fl_fans_left");
        // The shadow package manager has no package under that name, so the store link is
        // expected. Installing a PackageInfo for it makes the next tap open the app link after the
        // bar instead.
        assertEquals("market://details?id=com.facebook.katana", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(fb);
        menu("tr_fl_fans_left");
        assertEquals("fb://page/42", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeCreatesAnOrderAndOpensItsPayPage() throws Exception {
        String uid = startLoggedIn();
        enterGame();
        menu("tr_fl_stored_left");
        // The pay intent is read only after the createOrder request has reached the stub server
        // and the ball is hidden.
        await(() -> !server.requests("createOrder").isEmpty() && !ball().showing);
        BackendServer.Request order = server.requests("createOrder").get(0);
        assertEquals("3", order.param("s_id"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertNotNull(pay);
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("type", 0));
        assertEquals(uid, pay.getStringExtra("uid"));
        assertFalse(pay.getStringExtra("order").isEmpty());
        assertTrue(pay.getStringExtra("url").startsWith("http"));

        // Leaving the unpaid page asks for the order's status and closes the page.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, pay).setup().get();
        assertEquals(pay.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());
        page.onBackPressed();
        // The test waits for isFinishing before it checks that the orderStatus request carries the
        // same order id as the pay intent.
        await(page::isFinishing);
        assertEquals(pay.getStringExtra("order"), server.requests("orderStatus").get(0).param("order"));
    }
}
