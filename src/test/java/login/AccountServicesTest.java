/*
 * Calls verifyUserStatus and deleteAccount as a game would. Before login, verifyUserStatus only
 * shows a toast and sends nothing. After a one-key login it passes code 200 with data "new" to its
 * callback. Deleting the account reports 2010 and logs out, and a second delete still reaches the
 * server, which answers that the account is already deleted.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.SdkTestBase;

/** verifyUserStatus and deleteAccount from the game. */
public class AccountServicesTest extends SdkTestBase {

    @Test
    public void verifyUserStatusAndDeleteAccount() {
        startApp();
        // A copy-on-write list, since the callback may add to it from another thread while await
        // polls.
        List<SDKResult> verify = new CopyOnWriteArrayList<>();
        TSdkAPI.getInstance().verifyUserStatus(verify::add);
        settle(200);
        assertEquals("please login first", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isEmpty() && server.requests("verifyUserStatus").isEmpty());

        loginByOneKey();
        TSdkAPI.getInstance().verifyUserStatus(verify::add);
        await(() -> !verify.isEmpty());
        assertEquals(200, verify.get(0).code);
        assertEquals("new", verify.get(0).data);

        String uid = UserManager.getInstance().loginDate.getUid();
        TSdkAPI.getInstance().deleteAccount(uid, "role-1");
        assertEquals(2010, awaitResult(2010).code);
        assertEquals("account deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(TSdkAPI.getInstance().isLogin());

        TSdkAPI.getInstance().deleteAccount(uid, "role-1");
        // The second call shows up only as a second AccountDel request, and the toast follows it.
        await(() -> server.requests("AccountDel").size() == 2);
        settle(200);
        assertEquals("account already deleted", ShadowToast.getTextOfLatestToast());
    }
}
