/*
 * Covers registration, password reset, the welcome screen's set-password and email bind and unbind
 * actions, and turning a channel account into an email account. Screens are driven by typing into
 * fields and clicking, codes come from awaitMail, and loginWorks checks the outcome by posting
 * straight to the server rather than through the SDK. Local checks such as mismatched passwords
 * are expected to stop before any request is recorded.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.Button;

import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.dialog.ForgetDialog;
import com.talriria.sdk.oversea.core.floatwindow.dialog.RestPwdDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.ResgisterContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.ResgisterPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.BindEmailDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ChangePwdDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.OneKeyDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.RegisterDialog;
import com.talriria.sdk.oversea.core.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import support.SdkTestBase;

/** Register, forgotten password, the welcome screen's account actions and binding. */
public class RegisterAndPasswordTest extends SdkTestBase {

    /**
     * Posts a login with the given credentials and treats a response containing "state":1 as
     * success.
     */
    private static boolean loginWorks(String act, String pwd) throws Exception {
        return post("login", "act", act, "pwd", pwd).contains("\"state\":1");
    }

    @Test
    public void registerThenLogin() {
        startApp();
        click(shown(LoginDialog.class), "tr_register");
        RegisterDialog reg = shown(RegisterDialog.class);
        String email = uniqueEmail();
        type(reg, "tr_input_account_et", email);
        click(reg, "tr_send_code");
        // awaitMail returns the code mailed to this address; it is kept for the final, valid
        // attempt.
        String code = awaitMail(email);

        // "x" is a wrong code, used once the passwords match.
        type(reg, "tr_input_code_et", "x");
        type(reg, "tr_input_password_et", "pw1");
        type(reg, "tr_input_repeat_password_et", "pw2");
        click(reg, "tr_register_btn");
        assertEquals("The two passwords are not the same", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("reg").isEmpty());

        type(reg, "tr_input_repeat_password_et", "pw1");
        click(reg, "tr_register_btn");
        // With matching passwords the request is sent, and the server's wrong-code message arrives
        // as 2012.
        assertEquals("wrong verification code", awaitResult(2012).msg);

        // The server cannot answer while no game callback is registered: the screen tells.
        TSdkCallback game = TSdkCore.getInstance().callback;
        // The game callback is taken out for this step and put back after it, so later results
        // reach the game again.
        TSdkCore.getInstance().callback = null;
        // The server's reg handler throws for the length of the block, and the screen's toast text
        // begins with the JSON exception's name.
        whileAnswering("reg", r -> {
            throw new IllegalStateException("down");
        }, () -> {
            click(reg, "tr_register_btn");
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("org.json.JSONException"));
        });
        TSdkCore.getInstance().callback = game;

        type(reg, "tr_input_code_et", code);
        click(reg, "tr_register_btn");
        // A successful registration reports 2011 and is followed by a login that reports 2001.
        awaitResult(2011);
        awaitResult(2001);
        await(() -> shown(ComeBackDialog.class) != null);
        // Both the register and the login dialogs are closed once the welcome screen is up.
        assertNull(shown(RegisterDialog.class));
        assertNull(shown(LoginDialog.class));
        assertTrue(TSdkAPI.getInstance().isLogin());
        assertEquals("pw1", UserManager.getInstance().accountHelper.sharedPreferences.getString(email, null));
        assertEquals(1, TSdkCore.getInstance().spHelper.sharedPreferences.getInt("login_type", 0));
    }

    @Test
    public void forgottenPassword() throws Exception {
        String email = uniqueEmail();
        registerOnServer(email, "old1");
        // The stored mail for this address is removed, so the code read next comes from the reset
        // request.
        server.settings.remove("mail:" + email);
        startApp();
        click(shown(LoginDialog.class), "tr_forget_password");
        ForgetDialog forget = shown(ForgetDialog.class);
        // The reset form asks for both the account and its email; here they are the same address.
        type(forget, "tr_input_account_et", email);
        type(forget, "tr_input_email_et", email);
        click(forget, "tr_send_code");
        type(forget, "tr_input_code_et", awaitMail(email));
        click(forget, "tr_confirm_btn");
        await(() -> shown(RestPwdDialog.class) != null);

        RestPwdDialog reset = shown(RestPwdDialog.class);
        type(reset, "tr_input_new_password_et", "new1");
        type(reset, "tr_input_repeat_new_password_et", "new2");
        click(reset, "tr_confirm_btn");
        assertEquals("The two passwords are not the same", ShadowToast.getTextOfLatestToast());
        // Mismatched new passwords are caught before any changePwd request is sent.
        assertTrue(server.requests("changePwd").isEmpty());

        type(reset, "tr_input_repeat_new_password_et", "new1");
        click(reset, "tr_confirm_btn");
        await(() -> !reset.isShowing());
        assertTrue(loginWorks(email, "new1"));
        assertFalse(loginWorks(email, "old1"));
    }

    @Test
    public void welcomeScreenSetPasswordAndBindEmail() throws Exception {
        startApp();
        loginByOneKey();
        String guest = UserManager.getInstance().loginDate.getAccount();
        // Entering the game from the one-key dialog leads to the welcome screen.
        click(shown(OneKeyDialog.class), "tr_enter_game");
        await(() -> shown(ComeBackDialog.class) != null);

        // Type 4 (guest with the generated password): set a password of one's own.
        ComeBackDialog comeBack = shown(ComeBackDialog.class);
        click(comeBack, "tr_switch_account");
        ChangePwdDialog change = shown(ChangePwdDialog.class);
        type(change, "tr_input_new_password_et", "mine1");
        type(change, "tr_input_repeat_new_password_et", "mine1");
        click(change, "tr_confirm_btn");
        await(() -> !change.isShowing());
        // The guest account now logs in with the chosen password.
        assertTrue(loginWorks(guest, "mine1"));

        // Channel-type welcome screen: bind an email, then unbind it.
        Bundle args = new Bundle();
        // Type 2 makes the welcome screen offer email binding, which shows in the button's label.
        args.putInt("type", 2);
        new ComeBackDialog(activity, args).show();
        ComeBackDialog channel = shown(ComeBackDialog.class);
        assertEquals("Bind email", ((Button) view(channel, "tr_switch_account")).getText().toString());
        click(channel, "tr_switch_account");
        BindEmailDialog bind = shown(BindEmailDialog.class);
        String email = uniqueEmail();
        type(bind, "tr_input_email_et", email);
        click(bind, "tr_send_code");
        type(bind, "tr_input_code_et", awaitMail(email));
        click(bind, "tr_confirm_btn");
        await(() -> !bind.isShowing());
        assertEquals("Email bound", ShadowToast.getTextOfLatestToast());

        // With an account in the arguments, the bind screen works as unbind: its send-code button
        // asks for the unbind mail, once, as sendClearEmailYZM.
        args.putString("account", guest);
        new BindEmailDialog(activity, args).show();
        BindEmailDialog unbind = shown(BindEmailDialog.class);
        // The bind mail is removed, so the code read next is the unbind one.
        server.settings.remove("mail:" + email);
        type(unbind, "tr_input_email_et", email);
        click(unbind, "tr_send_code");
        String code = awaitMail(email);
        assertEquals(1, server.requests("sendClearEmailYZM").size());
        type(unbind, "tr_input_code_et", code);
        click(unbind, "tr_confirm_btn");
        await(() -> !unbind.isShowing());
        assertEquals("Email unbound", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookAccountBecomesARealAccount() throws Exception {
        startApp();
        // Creates a channel account on the server directly; its uid is read back from the last
        // recorded facebookLogin request.
        post("facebookLogin", "uid", "f-" + System.nanoTime(), "name", "Fay", "email", "");
        String fbAccount = server.requests("facebookLogin").get(server.requests("facebookLogin").size() - 1).param("uid");
        List<String> calls = new ArrayList<>();
        // A proxy view records the name of each view method the presenter calls, so the outcome is
        // checked by the order of calls.
        ResgisterContract.View view = (ResgisterContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ResgisterContract.View.class}, (p, m, a) -> calls.add(m.getName()));
        String email = uniqueEmail();
        // Binds the "fb_"-prefixed channel account to a new email and password; on success the
        // login switches to the email account and its password is saved.
        new ResgisterPresenter(view).bindFacebook("fb_" + fbAccount, email, "pw", "pw", fbAccount);
        awaitResult(2001);
        assertEquals("[onBindSuccess]", calls.toString());
        assertEquals(email, UserManager.getInstance().loginDate.getAccount());
        assertEquals("pw", UserManager.getInstance().accountHelper.sharedPreferences.getString(email, null));
        assertTrue(loginWorks(email, "pw"));

        // The same channel account cannot be bound twice.
        new ResgisterPresenter(view).bindFacebook("fb_" + fbAccount, uniqueEmail(), "pw", "pw", fbAccount);
        // The second bind fails: the view hears onBindFail and the game gets 2002.
        await(() -> calls.size() == 2);
        assertEquals("onBindFail", calls.get(1));
        assertNotNull(awaitResult(2002));
    }
}
