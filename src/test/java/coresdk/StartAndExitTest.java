package coresdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import android.view.View;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.dialog.TipDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ExitDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.google.pay.GooglePayManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Map;

import support.SdkTestBase;

public class StartAndExitTest extends SdkTestBase {

    @Test
    public void startInitsFromTheServerAndShowsTheLogin() {
        startApp();
        assertEquals(1001, results.get(0).code);
        assertEquals("17", server.requests("init").get(0).param("p_id"));
        assertEquals("google", server.requests("init").get(0).param("channel_mark"));
        assertEquals(1, SDKConfiguration.floatBallEnabled);
        assertTrue(SDKConfiguration.googlePayEnabled && SDKConfiguration.webPayEnabled);
        assertTrue(SDKConfiguration.googleAdEnabled);
        assertEquals(1, SDKConfiguration.oneKeyLoginSwitch);
        assertFalse(TSdkCore.isAdBlocked());
        assertNotNull(shown(LoginDialog.class));
        assertFalse(TSdkAPI.getInstance().isLogin());
        // the notice list and the exit image are asked for after init
        await(() -> !server.requests("announcementList").isEmpty() && !server.requests("signOutImg").isEmpty());
    }

    @Test
    public void aRefusedInitAnswers1002AndNoLogin() {
        server.settings.put("init_fail", "server maintenance");
        try {
            startApp();
        } finally {
            server.settings.remove("init_fail");
        }
        SDKResult result = result(1002);
        assertTrue(result.msg.contains("server maintenance"));
        assertNull(result(1001));
        assertNull(shown(LoginDialog.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBlockingUpdateCannotBeClosed() {
        Map<String, Object> init = (Map<String, Object>) server.settings.get("init");
        init.put("v_type", 2);
        init.put("v_url", "https://play.google.com/store/apps/details?id=com.caldelio.blb");
        try {
            startApp();
        } finally {
            init.put("v_type", 0);
            init.put("v_url", "");
        }
        TipDialog tip = shown(TipDialog.class);
        assertNotNull(tip);
        assertFalse(tip.closeable);
        assertEquals(View.GONE, tip.laterButton.getVisibility());
        tip.onBackPressed();
        assertTrue(tip.isShowing());
    }

    @Test
    public void exitDialogContinuesOrExitsWith1003() {
        startApp();
        server.settings.put("exit_image", "");
        TSdkAPI.getInstance().exitGame(activity);
        ExitDialog dialog = shown(ExitDialog.class);
        assertNotNull(dialog);
        view(dialog, "tr_continue").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // the back key opens it too, and counts as used
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        dialog = shown(ExitDialog.class);
        assertNotNull(dialog);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            view(dialog, "tr_exit").performClick();
            fail("exit should end the process");
        } catch (SecurityException expected) {
            // System.exit(0) was called
        } finally {
            System.setSecurityManager(before);
        }
        assertNotNull(result(1003));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheCoreAndGoogleCore() throws Exception {
        startApp();
        Field billing = GooglePayManager.class.getDeclaredField("billingManager");
        billing.setAccessible(true);
        // Google CORE's init connected Play billing
        assertNotNull(billing.get(GooglePayManager.getInstance()));
        TSdkCore.getInstance().autoLogin(2);
        awaitResult(2001);
        assertTrue(TSdkAPI.getInstance().isLogin());
        int before = server.requests("selectInfo").size();
        controller.pause().resume();
        // onResume restarts the float ball's user-info polling
        await(() -> server.requests("selectInfo").size() > before);
        controller.pause().stop().destroy();
        assertFalse(TSdkCore.getInstance().isLoggedIn);
        // Google CORE's dispose released Play billing
        assertNull(billing.get(GooglePayManager.getInstance()));
    }
}
