/*
 * Checks the mail flow on the welcome-back dialog. Mail added to the stub server's settings shows
 * an unread dot on the next login, and reading and then deleting it empties the list and hides the
 * dot. sendMail appends to the server's shared mails list, and one mail is addressed to another
 * uid so that only the user's own mail is expected in the list.
 */
package floatwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailContentDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialog;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The welcome-back screen's mail icon and unread dot; read, delete, list refreshed. */
public class MailTest extends FloatTestBase {

    @SuppressWarnings("unchecked")
    private static void sendMail(String uid, String title, String content) {
        Map<String, Object> mail = new LinkedHashMap<>();
        mail.put("uid", uid);
        mail.put("title", title);
        mail.put("content", content);
        ((List<Map<String, Object>>) server.settings.get("mails")).add(mail);
    }

    @Test
    public void readAndDeleteAMail() throws Exception {
        String uid = startLoggedIn();
        sendMail(uid, "Compensation & gems", "Sorry for the outage: 100 gems.<br>Team");
        sendMail("someone-else", "Not yours", "x");
        // The next login's welcome screen shows the unread dot.
        shown(ComeBackDialog.class).dismiss();
        results.clear();
        TSdkAPI.getInstance().login(activity);
        await(() -> shown(ComeBackDialog.class) != null);
        ComeBackDialog comeBack = shown(ComeBackDialog.class);
        // The dot is awaited rather than asserted because the unread state arrives after the
        // dialog is shown.
        await(() -> view(comeBack, "point").getVisibility() == View.VISIBLE);

        comeBack.titleView.rightImage.performClick();
        EmailListDialog list = shown(EmailListDialog.class);
        await(() -> list.emails.size() == 1);
        RecyclerView rv = view(list, "tr_recycler");
        // Measuring and laying out the list binds its row, so the holder at position 0 exists.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Compensation & gems", ((TextView) view(row, "email_title")).getText().toString());
        row.performClick();

        EmailContentDialog content = shown(EmailContentDialog.class);
        assertNotNull(content);
        await(() -> ((TextView) view(content, "content")).getText().toString().startsWith("Sorry"));
        // The br tag in the mail body is expected to appear as a line break in the content view.
        assertEquals("Sorry for the outage: 100 gems.\nTeam", ((TextView) view(content, "content")).getText().toString());
        click(content, "delete");
        // Deleting closes the content dialog and removes the only mail from the list's data.
        await(() -> !content.isShowing() && list.emails.isEmpty());

        list.titleView.leftButton.performClick();
        // Leaving the list, which is now empty, should hide the unread dot on the welcome-back
        // dialog.
        await(() -> view(comeBack, "point").getVisibility() == View.GONE);
    }
}
