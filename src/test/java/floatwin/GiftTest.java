/*
 * Checks the gift list opened from the float ball: claiming a pack from its row, the code landing
 * on the clipboard and in per-user storage, and the detail view reusing that stored code. The stub
 * server supplies two entries, and index 1 is the pack being claimed. The second half reopens the
 * dialog so that status and count come fresh from the server rather than from the claim's local
 * update.
 */
package floatwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.floatwindow.dialog.MessageDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.GiftDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.GiftInfoDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.SPHelper;

import org.junit.Test;

import java.util.Set;

/** Gift list, claiming a code (shown, copied, kept per user), detail and back. */
public class GiftTest extends FloatTestBase {

    private static RecyclerView list(GiftDialog dialog) {
        RecyclerView rv = view(dialog, "tr_recycler");
        // A RecyclerView binds no rows until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this step; the 1000 by 2000
        // box is tall enough for both rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void claimCopyAndDetail() throws Exception {
        String uid = startLoggedIn();
        menu("tr_fl_package_left");
        await(() -> shown(GiftDialog.class) != null && shown(GiftDialog.class).giftList.size() == 2);
        GiftDialog gifts = shown(GiftDialog.class);
        assertEquals(uid, server.requests("getGiftPack").get(0).param("uid"));
        assertEquals("0", gifts.giftList.get(0).getRe_status());
        // This is the remaining count before the claim. After reopening, it is expected to be one
        // lower, so 10 would become 9.
        int before = Integer.parseInt(gifts.giftList.get(1).getS_count());

        // Claim the weekly pack from its row: its code is shown, copied and kept.
        RecyclerView rv = list(gifts);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(id("gift_get")).performClick();
        await(() -> shown(MessageDialog.class) != null);
        String code = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code.startsWith("G2"));
        Set<String> kept = new SPHelper("gift_config").getStringSet(uid);
        // The set stored under the uid holds prefixed codes, and the claimed pack's entry is "2_"
        // followed by the copied code.
        assertTrue(kept.contains("2_" + code));
        assertEquals("1", gifts.giftList.get(1).getRe_status());
        shown(MessageDialog.class).dismiss();

        // Reopened, the server counts the claim; the detail view copies the kept code
        // without asking the server again, and back returns to the list.
        gifts.dismiss();
        menu("tr_fl_package_left");
        await(() -> shown(GiftDialog.class) != null && shown(GiftDialog.class).giftList.size() == 2);
        gifts = shown(GiftDialog.class);
        assertEquals("1", gifts.giftList.get(1).getRe_status());
        assertEquals(before - 1, Integer.parseInt(gifts.giftList.get(1).getS_count()));
        list(gifts).findViewHolderForAdapterPosition(1).itemView.performClick();
        GiftInfoDialog info = shown(GiftInfoDialog.class);
        assertNotNull(info);
        assertFalse(gifts.isShowing());
        assertEquals("Weekly pack", ((TextView) view(info, "gift_title")).getText().toString());
        int codeRequests = server.requests("getGiftCode").size();
        click(info, "copy");
        settle(200);
        // An unchanged getGiftCode count shows that the copy used the stored code and did not send
        // a new request.
        assertEquals(codeRequests, server.requests("getGiftCode").size());
        assertNotNull(shown(MessageDialog.class));
        // The title's left button returns from the detail view to the list, which was hidden while
        // the detail was shown.
        info.titleView.leftButton.performClick();
        assertNotNull(shown(GiftDialog.class));
    }
}
