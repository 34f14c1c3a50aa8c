/*
 * Exercises one-key guest login and the Google, Facebook and Line channel logins. Each channel
 * sign-in is simulated by building the result its sign-in library hands back and passing it to
 * TSdkAPI.onActivityResult with the request code the SDK used. That leads to a server request,
 * then 2001 on success or 2002 with "Login cancelled" on a cancel. It also stores a login_type: 2
 * for one-key, 6 for Google, 3 for Facebook and 5 for Line.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.AuthenticationToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.OneKeyDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.DeviceIdUtil;
import com.talriria.sdk.oversea.core.manager.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import support.SdkTestBase;

/** One-key (guest) login, channel login (Google, Facebook and Line through their sign-in). */
public class OneKeyAndChannelLoginTest extends SdkTestBase {

    @Test
    public void oneKeyLoginShowsTheGuestAccountAndSavesAPicture() {
        startApp();
        // Granted before the login, because the saved-picture checks below expect the write to go
        // through.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        loginByOneKey();
        // The guest login identifies the device by DeviceIdUtil's key id.
        assertEquals(new DeviceIdUtil(activity).getKeyId(), server.requests("quickLogin").get(0).param("equipmentId"));

        OneKeyDialog oneKey = shown(OneKeyDialog.class);
        assertNotNull(oneKey);
        String account = UserManager.getInstance().loginDate.getAccount();
        String pwd = UserManager.getInstance().loginDate.getPwd();
        // The one-key dialog shows the generated account and password as loginDate holds them.
        assertEquals("Account:" + account, ((TextView) view(oneKey, "tr_account")).getText().toString());
        assertEquals("Password:" + pwd, ((TextView) view(oneKey, "tr_passowrd")).getText().toString());
        // Gives the picture save and the media-scan broadcast time to finish.
        settle(200);
        // in the shared Pictures folder, where the media scan puts it in the gallery
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.endsWith(".png"));
        assertTrue(pictures != null && pictures.length == 1 && pictures[0].length() > 0);
        List<Intent> broadcasts = shadowOf(activity).getBroadcastIntents();
        // The scan request is the most recent broadcast, and its data is the file URI of the saved
        // picture.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(pictures[0]), scan.getData());
        assertEquals(2, TSdkCore.getInstance().spHelper.sharedPreferences.getInt("login_type", 0));

        // Entering the game leads to the welcome screen, which offers to set a password.
        click(oneKey, "tr_enter_game");
        await(() -> shown(ComeBackDialog.class) != null);
        ComeBackDialog comeBack = shown(ComeBackDialog.class);
        // On the guest welcome screen, the switch-account button carries the set-password action.
        assertEquals("Set password", ((Button) view(comeBack, "tr_switch_account")).getText().toString());
    }

    @Test
    public void googleLoginThroughSignInAndCancel() {
        startApp();
        LoginDialog dialog = shown(LoginDialog.class);
        ShadowActivity shadow = shadowOf(activity);

        // Cancelled in the Google account picker: 2002 with the cancel text, dialog stays.
        click(dialog, "tr_login_google_ll");
        // Google sign-in starts an activity for result, and the code below answers it directly
        // instead of running that activity.
        assertNotNull(shadow.getNextStartedActivityForResult());
        // A cancelled result with no data intent.
        TSdkAPI.getInstance().onActivityResult(RequestCodeOffset.GGLogin.toRequestCode(), Activity.RESULT_CANCELED, null);
        assertEquals("Login cancelled", awaitResult(2002).msg);
        assertTrue(dialog.isShowing());

        // The dialog stayed open through the cancelled attempt, so the same dialog is clicked
        // again.
        click(dialog, "tr_login_google_ll");
        // A signed-in account is built directly and returned with a success status, under the
        // extras the sign-in result is read from.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-42", null, "g42@gmail.com", "Gina", null, null, null, 0L, "g-42", new java.util.HashSet<>());
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        TSdkAPI.getInstance().onActivityResult(RequestCodeOffset.GGLogin.toRequestCode(), Activity.RESULT_OK, data);
        awaitResult(2001);
        assertEquals("g-42", server.requests("googleLogin").get(0).param("uid"));
        assertEquals("Gina", UserManager.getInstance().loginDate.getName());
        assertEquals(6, TSdkCore.getInstance().spHelper.sharedPreferences.getInt("login_type", 0));
        // A successful channel login also leads to the welcome screen.
        await(() -> shown(ComeBackDialog.class) != null);
    }

    @Test
    public void facebookLoginThroughSignIn() throws Exception {
        startApp();
        click(shown(LoginDialog.class), "tr_login_facebook_ll");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Facebook login goes through FacebookActivity; its intent carries the login request whose
        // nonce the ID token must echo.
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());

        // What Facebook's sign-in screen hands back: the access token and the ID token with the name.
        LoginClient.Request request = signIn.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The access token's user id, fb-7, is what reaches the server as uid.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-7",
                Arrays.asList("public_profile", "email", "openid"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        // Token times are in seconds: issued now and expiring an hour later, so the token is not
        // expired when it is checked.
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject().put("jti", "j-1").put("iss", "https://www.facebook.com")
                .put("aud", FacebookSdk.getApplicationId()).put("nonce", request.getNonce()).put("exp", now + 3600)
                .put("iat", now).put("sub", "fb-7").put("name", "Finn Berg").put("email", "finn@example.com");
        // The ID token's nonce and audience match the request and the app id, and its claims carry
        // the email the server receives.
        AuthenticationToken idToken = new AuthenticationToken(new JSONObject().put("token_string", "h.c.s")
                .put("expected_nonce", request.getNonce()).put("signature", "s").put("claims", claims)
                .put("header", new JSONObject().put("alg", "RS256").put("typ", "JWT").put("kid", "k")));
        // Packed the way the login fragment returns a result, under its result extra.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result",
                LoginClient.Result.createCompositeTokenResult(request, token, idToken));
        // Uses whatever request code the SDK started the sign-in with.
        TSdkAPI.getInstance().onActivityResult(signIn.requestCode, Activity.RESULT_OK, data);

        awaitResult(2001);
        assertEquals("fb-7", server.requests("facebookLogin").get(0).param("uid"));
        assertEquals("finn@example.com", server.requests("facebookLogin").get(0).param("email"));
        assertEquals(3, TSdkCore.getInstance().spHelper.sharedPreferences.getInt("login_type", 0));
    }

    @Test
    public void lineLoginThroughSignInAndCancel() {
        startApp();
        LoginDialog dialog = shown(LoginDialog.class);
        click(dialog, "tr_login_line_ll");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("0000000000", signIn.intent.getStringExtra("channel_id"));
        // Line reports a cancel through its result extra, here with a CANCEL code and no profile.
        TSdkAPI.getInstance().onActivityResult(signIn.requestCode, Activity.RESULT_CANCELED,
                new Intent().putExtra(LineLoginApi.EXTRA_RESULT, new LineLoginResult(LineApiResponseCode.CANCEL, null, null)));
        assertEquals("Login cancelled", awaitResult(2002).msg);
        assertTrue(dialog.isShowing());

        // A second attempt on the same dialog, which stayed open after the cancel.
        click(dialog, "tr_login_line_ll");
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A success result carries the profile, whose user id U-5 is the uid the server receives;
        // the ID token is built from null.
        TSdkAPI.getInstance().onActivityResult(signIn.requestCode, Activity.RESULT_OK, new Intent().putExtra(LineLoginApi.EXTRA_RESULT,
                new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile("U-5", "Lin"), new LineIdToken(null))));
        awaitResult(2001);
        assertEquals("U-5", server.requests("facebookLogin").get(0).param("uid"));
        assertEquals(5, TSdkCore.getInstance().spHelper.sharedPreferences.getInt("login_type", 0));
    }
}
