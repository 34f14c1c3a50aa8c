/*
 * Exercises the VIP flow started by enterGame. The SDK polls getUserTotalRecharge every
 * PollingUtils interval; when the server's threshold is met and its popup is allowed, VipDialog
 * shows, and its form posts UserInfoUpload. Tests lower vip_threshold or switch vip_popup off, so
 * the @After restores both on the shared server. Polling is advanced by idling the main looper for
 * whole intervals, and request counts taken beforehand show whether another round ran.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.VipDialog;
import com.talriria.sdk.oversea.core.utils.PollingUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** The VIP poll after enterGame, the VIP dialog and its contact form. */
public class VipDialogTest extends PayTestBase {

    @After
    public void serverDefaults() {
        server.settings.put("vip_threshold", 100.0);
        server.settings.put("vip_popup", Boolean.TRUE);
    }

    private static RoleData role(String id) {
        RoleData role = new RoleData();
        role.setSid(5);
        role.setRoleId(id);
        role.setName("Vip");
        role.setLevel(30);
        return role;
    }

    /** A player over the VIP threshold enters the game with the role: the VIP dialog, its form shown. */
    private VipDialog vipDialogFor(String roleId) {
        // A threshold of 0 lets any role qualify on the first poll answer.
        server.settings.put("vip_threshold", 0.0);
        startApp();
        loginByOneKey();
        TSdkAPI.getInstance().enterGame(role(roleId));
        await(() -> latestDialog() instanceof VipDialog && latestDialog().isShowing());
        final VipDialog dialog = (VipDialog) latestDialog();
        // The form becomes visible some time after the dialog shows, so it is awaited on its own.
        await(() -> dialog.formLayout.getVisibility() == View.VISIBLE);
        return dialog;
    }

    @Test
    public void vipDialogShowsOnceADayAndSendsTheContactForm() {
        final VipDialog dialog = vipDialogFor("vip-1");
        assertNotNull(dialog.background);
        assertTrue(TSdkCore.getInstance().isVipDialogShowing);
        // The popup state is reported for the role that entered the game.
        assertEquals("vip-1", server.requests("PopupState").get(0).param("role_id"));

        dialog.contactNumEdit.setText("line-id-77");
        dialog.emailEdit.setText("vip@example.com");
        dialog.submitButton.performClick();
        await(() -> dialog.infoText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.formLayout.getVisibility());
        // No contact type was picked, so the upload carries the form's default type.
        assertEquals("whatsapp", server.requests("UserInfoUpload").get(0).param("communication_type"));
        assertEquals("line-id-77", server.requests("UserInfoUpload").get(0).param("communication_num"));

        // shown today: the next poll round stops the poll and shows nothing
        dialog.closeButton.performClick();
        assertFalse(TSdkCore.getInstance().isVipDialogShowing);
        int polls = server.requests("getUserTotalRecharge").size();
        // One interval brings exactly one more poll; its answer shows nothing and ends polling, so
        // two further intervals must add no request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PollingUtils.INTERVAL_MS));
        await(() -> server.requests("getUserTotalRecharge").size() == polls + 1);
        settle(300);
        assertFalse(latestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PollingUtils.INTERVAL_MS * 2));
        settle(300);
        assertEquals(polls + 1, server.requests("getUserTotalRecharge").size());
    }

    @Test
    public void formWithARegionAndAnInfoAnswerWithoutData() {
        final VipDialog dialog = vipDialogFor("vip-3");

        // each calling code comes with its own region's name
        dialog.areaText.performClick();
        // The calling-code list sits in a PopupWindow, found through the application's latest
        // popup.
        ListView list = view(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "pop_list");
        assertEquals("+62 Indonesia", list.getAdapter().getItem(4));
        assertEquals("+886 Taiwan", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
        // Picking position 4 (+62) is what makes area_num 62 in the upload checked at the end.
        list.performItemClick(null, 4, 4);
        dialog.phoneEdit.setText("812345");
        dialog.contactNumEdit.setText("line-id-78");

        // the VIP info answer lacks its data: a failure the player is told of
        whileAnswering("getUserTotalRecharge", r -> BackendServer.ok(null), () -> {
            dialog.submitButton.performClick();
            await(() -> "No value for data".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        });
        // The form was still uploaded, with the code of the chosen region.
        assertEquals("62", server.requests("UserInfoUpload").get(0).param("area_num"));
    }

    @Test
    public void retMinusTwoStopsThePoll() {
        // With the popup off, the first poll answer ends polling: three more intervals bring no
        // second request and show no VipDialog.
        server.settings.put("vip_popup", Boolean.FALSE);
        startApp();
        loginByOneKey();
        int before = server.requests("getUserTotalRecharge").size();
        TSdkAPI.getInstance().enterGame(role("vip-2"));
        await(() -> server.requests("getUserTotalRecharge").size() == before + 1);
        settle(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PollingUtils.INTERVAL_MS * 3));
        settle(300);
        assertEquals(before + 1, server.requests("getUserTotalRecharge").size());
        assertFalse(latestDialog() instanceof VipDialog);
    }
}
