/*
 * Drives TSdkAPI.showAdvert end to end against the BackendServer and FullScreenAd. Each test sets
 * which ad networks the init answer enables, starts the app and logs in as guest through the login
 * dialog. It then asks for an ad and advances the main looper's clock so loads and plays can
 * finish. The game's callbacks are recorded in order in heard, and the adUserInfo requests and
 * logged Firebase events are checked afterwards. Static FullScreenAd fields and the shared init
 * settings are reset around each test because they outlive a single test.
 */
package channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import adstub.FullScreenAd;
import backend.BackendServer;
import support.SdkTestBase;

/** showAdvert through TSdkAPI, with the ad networks the init answer enables. */
public class ShowAdvertTest extends SdkTestBase {

    /**
     * Callback names in arrival order, so a test can assert both which callbacks came and in what
     * sequence.
     */
    private final List<String> heard = new ArrayList<>();
    private final TRAdvertCallBack game = new TRAdvertCallBack() {
        @Override
        public void onShow() {
            heard.add("show");
        }

        @Override
        public void onError(String msg) {
            heard.add("error " + msg);
        }

        @Override
        public void onClick() {
            heard.add("click");
        }

        @Override
        public void onCompleted() {
            heard.add("completed");
        }

        @Override
        public void onClosed() {
            heard.add("closed");
        }
    };

    @Before
    public void freshAds() {
        // FullScreenAd keeps static state, so each test starts with fill on and no ad showing.
        FullScreenAd.fill = true;
        FullScreenAd.showing = null;
    }

    @After
    public void allNetworksAgain() {
        // The init settings belong to a static server, so the all-networks setting is restored for
        // the next test.
        adNetworks("facebook,admob,mintegral");
        FullScreenAd.fill = true;
    }

    @Test
    public void adsAskForALoginFirst() {
        startApp();
        // Counting adUserInfo requests first lets the test show that asking before a login sends
        // none.
        int seen = server.requests("adUserInfo").size();
        showAdvert();
        assertEquals(string("tling_sdk_ad_login_required"), ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
        assertEquals(seen, server.requests("adUserInfo").size());
    }

    @Test
    public void noEnabledNetworkMeansAdsAreBlocked() {
        // "none" enables no network, so after a guest login only the blocked toast appears and the
        // game hears nothing.
        adNetworks("none");
        startApp();
        loginAsGuest();
        showAdvert();
        assertEquals(string("tling_sdk_ad_blocked"), ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void googleAdAfterConsentIsWatchedToTheEnd() {
        adNetworks("admob");
        startApp();
        // In the EEA the UMP consent form comes first.
        AlertDialog consent = showing(AlertDialog.class);
        assertNotNull(consent);
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loginAsGuest();
        assertNotNull(firebase("ad_login"));
        play(FullScreenAd.LOAD_MILLIS); // nothing was loaded at init, before the consent

        // asked from a later screen: the ad loads now and shows on that screen
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        TSdkAPI.getInstance().showAdvert(later, "3", "100", "chest", game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("tling_sdk_ad_loading"), ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
        play(FullScreenAd.LOAD_MILLIS);
        assertEquals(Collections.singletonList("show"), heard);
        // The ad's dialog context wraps the activity that asked for the ad, not the one the app
        // started with.
        assertSame(later, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        FullScreenAd.showing.click();
        // Waiting the full play time before closing makes the view complete, so ad_show_end is
        // logged and ad_show_break is not.
        play(FullScreenAd.PLAY_MILLIS);
        FullScreenAd.showing.close();
        assertEquals(List.of("show", "click", "completed", "closed"), heard);

        // request and button click, then show, click and complete, with score as role and level as server
        List<String> types = adTypes(5);
        // Sorted because the adUserInfo requests can reach the server in any order.
        Collections.sort(types);
        assertEquals(List.of("1", "1", "1", "2", "4"), types);
        for (String event : new String[]{"ad_request", "ad_button_click_chest", "ad_show", "ad_click", "ad_show_end"}) {
            assertNotNull(event, firebase(event));
        }
        assertEquals(null, firebase("ad_show_break"));
    }

    @Test
    public void facebookAdLoadsOnDemandAndAnEarlyCloseIsABreak() {
        adNetworks("facebook");
        startApp();
        loginAsGuest();
        showAdvert(); // nothing loaded yet: the loading toast, then the ad shows when it arrives
        assertEquals(string("tling_sdk_ad_loading"), ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
        play(FullScreenAd.LOAD_MILLIS);
        assertEquals(Collections.singletonList("show"), heard);
        // Closed without waiting PLAY_MILLIS: no completed callback, four adUserInfo requests and
        // an ad_show_break event.
        FullScreenAd.showing.close();
        assertEquals(List.of("show", "closed"), heard);
        List<String> types = adTypes(4);
        Collections.sort(types);
        assertEquals(List.of("1", "1", "2", "3"), types);
        assertNotNull(firebase("ad_show_break"));
    }

    @Test
    public void mintegralAskedDuringTheFirstLoadShowsThatAd() {
        adNetworks("mintegral");
        startApp();
        loginAsGuest();
        showAdvert(); // the load begun at init is still on its way
        // Within one LOAD_MILLIS the ad shows, and the game hears only show.
        play(FullScreenAd.LOAD_MILLIS);
        assertEquals(Collections.singletonList("show"), heard);
        assertNotNull(FullScreenAd.showing);
    }

    @Test
    public void mintegralWithoutAnAdReportsTheError() {
        adNetworks("mintegral");
        // With fill off, every load fails.
        FullScreenAd.fill = false;
        startApp();
        loginAsGuest();
        // The load begun at init fails first; the request then triggers another load, whose
        // failure reaches the game only as one error with the network name and message.
        play(FullScreenAd.LOAD_MILLIS);
        showAdvert();
        play(FullScreenAd.LOAD_MILLIS);
        assertEquals(Collections.singletonList("error mintegral No fill"), heard);
        assertEquals(null, FullScreenAd.showing);
    }

    private void showAdvert() {
        // Passes "3", "100" and "chest"; adTypes later checks these as s_id and role_id, and
        // "chest" names the ad_button_click_chest event.
        TSdkAPI.getInstance().showAdvert(activity, "3", "100", "chest", game);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static void adNetworks(String permissions) {
        ((Map<String, Object>) server.settings.get("init")).put("ad_permissions", permissions);
    }

    private void loginAsGuest() {
        // Takes the last LoginDialog that is still showing, matched by simple class name, and then
        // taps its one-key guest button.
        Dialog login = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getClass().getSimpleName().equals("LoginDialog") && d.isShowing()) {
                login = d;
            }
        }
        login.findViewById(id("tr_login_one_key_ll", "id")).performClick();
        // Waits for the 2001 login result before the test goes on.
        awaitResult(2001);
        settle(500); // the login screen's follow-up requests answer within this test
    }

    /** The ad types sent to adUserInfo for the user, once there are n of them. */
    private List<String> adTypes(final int n) {
        final String uid = UserManager.getInstance().loginDate.getUid();
        final List<String> types = new ArrayList<>();
        // Polls: each pass rebuilds the list from the adUserInfo requests of this uid, which must
        // each carry role_id "100" and s_id "3", until at least n are counted.
        await(() -> {
            types.clear();
            for (BackendServer.Request r : server.requests("adUserInfo")) {
                if (uid.equals(r.param("uid"))) {
                    assertEquals("100", r.param("role_id"));
                    assertEquals("3", r.param("s_id"));
                    types.add(r.param("type"));
                }
            }
            return types.size() >= n;
        });
        return types;
    }

    private Bundle firebase(String name) {
        // Returns the first logged event with that name, or null when none was logged.
        for (Pair<String, Bundle> e : FirebaseAnalytics.getInstance(activity).loggedEvents) {
            if (e.first.equals(name)) {
                return e.second;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T showing(Class<T> type) {
        // Returns the first shown dialog of the type that is still on screen, or null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return (T) d;
            }
        }
        return null;
    }

    private int id(String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private String string(String name) {
        return activity.getString(id(name, "string"));
    }

    private static void play(long millis) {
        // Advances the main looper's clock by millis, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
