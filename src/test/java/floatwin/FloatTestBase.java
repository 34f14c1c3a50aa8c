/*
 * Shared setup for the float window tests. startLoggedIn registers an account on the stub server
 * and signs it in through the login dialog. ball and menu reach the float ball held by the SDK
 * core, so subclasses can tap its entries by layout id.
 */
package floatwin;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.floatball.FloatBallView;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.manager.UserManager;

import support.SdkTestBase;

/** Logs a fresh email account in through the login screen, then reaches the float ball's views. */
abstract class FloatTestBase extends SdkTestBase {

    /** Starts the app and logs a new email account in; returns its uid (ComeBackDialog closed). */
    String startLoggedIn() throws Exception {
        String email = uniqueEmail();
        registerOnServer(email, "secret1");
        startApp();
        LoginDialog login = shown(LoginDialog.class);
        type(login, "tr_input_account_et", email);
        type(login, "tr_input_password_et", "secret1");
        click(login, "tr_login");
        // Login counts as complete only after result 2001 is reported and the welcome-back dialog
        // has appeared; the uid is read after that.
        awaitResult(2001);
        await(() -> shown(ComeBackDialog.class) != null);
        settle(200);
        return UserManager.getInstance().loginDate.getUid();
    }

    static FloatBallView ball() {
        return TSdkCore.getInstance().floatWindowManager.floatBall;
    }

    /** Taps a float ball menu entry by its layout id. */
    static void menu(String name) {
        // The entry is looked up in the ball's rootView, so the ball must already exist, which
        // means startLoggedIn must come first.
        view(ball().rootView, name).performClick();
    }
}
