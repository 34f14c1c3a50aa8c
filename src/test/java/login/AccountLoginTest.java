/*
 * Runs the account-login screens against the server the base class holds, and checks the result
 * codes the game callback receives, the saved credentials and the stored login_type. A successful
 * account login yields 2001 and stores login_type 1 and the password under the email. That lets
 * the next TSdkAPI.login replay the login without a dialog. A logout yields 2010 and makes the
 * next login show the dialog again. Account switching and the saved-account dropdown are covered
 * as well.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.manager.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

import support.SdkTestBase;

/** Account login, auto-login on the next TSdkAPI.login, saved accounts, switch/logout. */
public class AccountLoginTest extends SdkTestBase {

    /**
     * Counts collected results with one code, to prove a login was reported exactly once rather
     * than at least once.
     */
    private long count(int code) {
        return results.stream().filter(r -> r.code == code).count();
    }

    /**
     * Fills both fields before the click, since an empty field stops the request before it reaches
     * the server.
     */
    private void loginWith(LoginDialog dialog, String account, String pwd) {
        type(dialog, "tr_input_account_et", account);
        type(dialog, "tr_input_password_et", pwd);
        click(dialog, "tr_login");
    }

    @Test
    public void accountLoginThenAutoLoginThenLogout() throws Exception {
        String email = uniqueEmail();
        registerOnServer(email, "secret1");
        startApp();
        LoginDialog dialog = shown(LoginDialog.class);
        assertNotNull(dialog);

        // Empty password: a tip and no request.
        type(dialog, "tr_input_account_et", email);
        click(dialog, "tr_login");
        settle(200);
        assertEquals("Please enter account and password", ShadowToast.getTextOfLatestToast());
        // No login request was recorded, so the empty-password check happens on the device.
        assertTrue(server.requests("login").isEmpty());

        // Wrong password: the server's message and 2002; the dialog stays.
        loginWith(dialog, email, "nope");
        assertEquals("wrong account or password", awaitResult(2002).msg);
        assertTrue(dialog.isShowing());
        assertFalse(TSdkAPI.getInstance().isLogin());

        loginWith(dialog, email, "secret1");
        SDKResult ok = awaitResult(2001);
        await(() -> shown(ComeBackDialog.class) != null);
        // Waits past the welcome screen so that a late duplicate 2001 would still be counted.
        settle(300);
        assertEquals(1, count(2001));
        assertFalse(new JSONObject(ok.data).optString("token").isEmpty());
        assertEquals(new JSONObject(ok.data).getString("uid"), UserManager.getInstance().loginDate.getUid());
        assertFalse(dialog.isShowing());
        assertTrue(TSdkAPI.getInstance().isLogin());
        // The account helper keeps the password keyed by the email, and the replay below depends
        // on it.
        assertEquals("secret1", UserManager.getInstance().accountHelper.sharedPreferences.getString(email, null));
        assertEquals(1, TSdkCore.getInstance().spHelper.sharedPreferences.getInt("login_type", 0));

        // Next login call replays the saved account login: no dialog, 2001 once more.
        results.clear();
        shown(ComeBackDialog.class).dismiss();
        TSdkAPI.getInstance().login(activity);
        awaitResult(2001);
        settle(300);
        assertEquals(1, count(2001));
        // Two requests carried this password, the manual login and the replay, so the replay is a
        // real server login.
        assertEquals(2, server.requests("login").stream().filter(r -> "secret1".equals(r.param("pwd"))).count());
        assertNull(shown(LoginDialog.class));

        // After a logout the next login call shows the dialog, prefilled with the last account.
        TSdkAPI.getInstance().userLogout();
        assertEquals(2010, awaitResult(2010).code);
        assertFalse(TSdkAPI.getInstance().isLogin());
        TSdkAPI.getInstance().login(activity);
        LoginDialog again = shown(LoginDialog.class);
        assertNotNull(again);
        assertEquals(email, ((EditText) view(again, "tr_input_account_et")).getText().toString());
        // Still two, so no saved login was replayed after the logout.
        assertEquals(2, server.requests("login").stream().filter(r -> "secret1".equals(r.param("pwd"))).count());
    }

    @Test
    public void accountReplayWithNoLastAccountShowsTheLoginScreen() {
        startApp();
        shown(LoginDialog.class).dismiss();
        // Marks the last login as an account login while no account is saved, so the replay has
        // nothing to send; it falls back to the login dialog and leaves smileDialog hidden.
        TSdkCore.getInstance().spHelper.saveInt(1, "login_type");
        TSdkAPI.getInstance().login(activity);
        assertNotNull(shown(LoginDialog.class));
        assertFalse(TSdkCore.getInstance().smileDialog.isShowing());
    }

    @Test
    public void switchAccount() throws Exception {
        String email = uniqueEmail();
        registerOnServer(email, "pw");
        startApp();
        TSdkAPI.getInstance().userSwitch(activity);
        // Switching while logged out reports 2005; once logged in, switching reports 2004, logs
        // out and shows the login dialog.
        assertEquals(2005, awaitResult(2005).code);

        loginWith(shown(LoginDialog.class), email, "pw");
        awaitResult(2001);
        await(() -> shown(ComeBackDialog.class) != null);
        shown(ComeBackDialog.class).dismiss();
        TSdkAPI.getInstance().userSwitch(activity);
        assertEquals(2004, awaitResult(2004).code);
        assertFalse(TSdkAPI.getInstance().isLogin());
        assertNotNull(shown(LoginDialog.class));
    }

    @Test
    public void savedAccountDropdown() {
        startApp();
        UserManager.getInstance().saveCredentials("a@example.com", "pa");
        UserManager.getInstance().saveCredentials("b@example.com", "pb");
        LoginDialog dialog = shown(LoginDialog.class);
        click(dialog, "tr_account_pull");
        // The dropdown lives in a popup window, so its list is found through the application's
        // latest popup rather than through the dialog.
        ListView list = view(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "pop_list");
        settle(100);
        assertEquals(2, list.getAdapter().getCount());

        // Delete the first row's account, then pick the remaining one.
        list.measure(0, 0);
        // Gives the list a size before a row view is built and clicked.
        list.layout(0, 0, 500, 600);
        // Which account sits in row 0 is not fixed here, so the expected survivor is worked out
        // from the deleted one.
        String deleted = ((com.talriria.sdk.oversea.core.common.entity.User) list.getAdapter().getItem(0)).getAccount();
        view(list.getAdapter().getView(0, null, list), "tr_item_delete").performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Deleting a row also removes that account's saved password.
        assertFalse(UserManager.getInstance().accountHelper.sharedPreferences.contains(deleted));

        // Picking a row fills both fields from the saved credentials and closes the popup.
        list.performItemClick(null, 0, 0);
        String kept = deleted.startsWith("a") ? "b@example.com" : "a@example.com";
        assertEquals(kept, ((EditText) view(dialog, "tr_input_account_et")).getText().toString());
        assertEquals(kept.startsWith("a") ? "pa" : "pb", ((EditText) view(dialog, "tr_input_password_et")).getText().toString());
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }
}
