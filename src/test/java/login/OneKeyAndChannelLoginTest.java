package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.OneKeyDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.DeviceIdUtil;
import com.talriria.sdk.oversea.core.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import support.SdkTestBase;

/** J3 one-key (guest) login, J4 channel login (Google through Play services sign-in). */
public class OneKeyAndChannelLoginTest extends SdkTestBase {

    @Test
    public void oneKeyLoginShowsTheGuestAccountAndSavesAPicture() {
        startApp();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        loginByOneKey();
        assertEquals(new DeviceIdUtil(activity).getKeyId(), server.requests("quickLogin").get(0).param("equipmentId"));

        OneKeyDialog oneKey = shown(OneKeyDialog.class);
        assertNotNull(oneKey);
        String account = UserManager.getInstance().loginDate.getAccount();
        String pwd = UserManager.getInstance().loginDate.getPwd();
        assertEquals("Account:" + account, ((TextView) view(oneKey, "tr_account")).getText().toString());
        assertEquals("Password:" + pwd, ((TextView) view(oneKey, "tr_passowrd")).getText().toString());
        settle(200);
        File[] pictures = activity.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".png"));
        assertTrue(pictures != null && pictures.length == 1 && pictures[0].length() > 0);
        assertEquals(2, TSdkCore.getInstance().spHelper.sharedPreferences.getInt("login_type", 0));

        // Entering the game leads to the welcome screen, which offers to set a password.
        click(oneKey, "tr_enter_game");
        await(() -> shown(ComeBackDialog.class) != null);
        ComeBackDialog comeBack = shown(ComeBackDialog.class);
        assertEquals("Set password", ((Button) view(comeBack, "tr_switch_account")).getText().toString());
    }

    @Test
    public void googleLoginThroughSignInAndCancel() {
        startApp();
        LoginDialog dialog = shown(LoginDialog.class);
        ShadowActivity shadow = shadowOf(activity);

        // Facebook has no LOGIN component in this build: 2002 and the dialog stays.
        click(dialog, "tr_login_facebook_ll");
        assertEquals("Unsupported login channel: Facebook", awaitResult(2002).msg);
        results.clear();

        // Cancelled in the Google account picker: 2002 with the cancel text, dialog stays.
        click(dialog, "tr_login_google_ll");
        assertNotNull(shadow.getNextStartedActivityForResult());
        TSdkAPI.getInstance().onActivityResult(RequestCodeOffset.GGLogin.toRequestCode(), Activity.RESULT_CANCELED, null);
        assertEquals("Login cancelled", awaitResult(2002).msg);
        assertTrue(dialog.isShowing());

        click(dialog, "tr_login_google_ll");
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-42", null, "g42@gmail.com", "Gina", null, null, null, 0L, "g-42", new java.util.HashSet<>());
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        TSdkAPI.getInstance().onActivityResult(RequestCodeOffset.GGLogin.toRequestCode(), Activity.RESULT_OK, data);
        awaitResult(2001);
        assertEquals("g-42", server.requests("googleLogin").get(0).param("uid"));
        assertEquals("Gina", UserManager.getInstance().loginDate.getName());
        assertEquals(6, TSdkCore.getInstance().spHelper.sharedPreferences.getInt("login_type", 0));
        await(() -> shown(ComeBackDialog.class) != null);
    }
}
