/*
 * Walks a support ticket from the float ball's service entry through submit, detail, reply, close
 * and rating against the stub backend. pickImage writes a small file and feeds it back through
 * onActivityResult, and it is called three times to fill the image slots. Each later step waits on
 * the dialog's own views or on requests recorded by the server, because these calls complete
 * asynchronously.
 */
package floatwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.floatwindow.dialog.CommentDialog;
import com.talriria.sdk.oversea.core.floatwindow.dialog.DeleteTipDialog;
import com.talriria.sdk.oversea.core.floatwindow.dialog.FeedbackDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ServiceDialog;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;

/** A ticket with three images, then list, read, reply, close and rate. */
public class ServiceTest extends FloatTestBase {

    private void pickImage(ServiceDialog dialog, int n) throws Exception {
        File picture = new File(activity.getCacheDir(), "shot" + n + ".png");
        // Five bytes whose last byte is n, so the three pictures differ; the upload assertion
        // expects exactly 5 bytes for pic3.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) n});
        click(dialog, "tr_add_pic");
        // The request code is the dialog's own constant, so the URI result goes back to the open
        // service dialog.
        TSdkAPI.getInstance().onActivityResult(ServiceDialog.PICK_IMAGE_REQUEST, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void ticketFromSubmitToRating() throws Exception {
        String uid = startLoggedIn();
        enterGame();
        menu("tr_fl_service_left");
        ServiceDialog dialog = shown(ServiceDialog.class);
        for (int i = 1; i <= 3; i++) {
            pickImage(dialog, i);
        }
        assertEquals("3/3", ((TextView) view(dialog, "tr_pic_count")).getText().toString());
        type(dialog, "tr_que_title", "Lost gems");
        type(dialog, "tr_description", "My 60 gems are gone");
        click(dialog, "tr_submit");
        await(() -> dialog.services.size() == 1);

        BackendServer.Request upload = server.requests("customerProblemUpload").get(0);
        assertEquals(uid, upload.param("uid"));
        assertEquals("r-42", upload.param("role_id"));
        // All three picked images are uploaded, and pic3 holds the 5 bytes written for n = 3.
        assertEquals(3, upload.files.size());
        assertEquals(5, upload.files.get("pic3").length);

        // Open it, reply through the feedback box.
        ListView list = view(dialog, "tr_service_list");
        // Clicks the first row directly. A null view is accepted because performItemClick only
        // hands the view on to the listener.
        list.performItemClick(null, 0, 0);
        await(() -> ((TextView) view(dialog, "tr_detail_title")).getText().toString().equals("Lost gems"));
        click(dialog, "tr_reply");
        FeedbackDialog feedback = shown(FeedbackDialog.class);
        type(feedback, "content", "Still missing");
        click(feedback, "confirm");
        await(() -> ((TextView) view(dialog, "tr_detail_content")).getText().toString().contains("Still missing"));

        // Close it (confirm after the countdown), then rate it.
        click(dialog, "tr_finish");
        DeleteTipDialog tip = shown(DeleteTipDialog.class);
        // The confirm button starts disabled and no customerEnd request has been sent yet. Four
        // seconds of main-looper time let the countdown end, so the button can then be tapped.
        assertFalse(view(tip, "tr_delete").isEnabled());
        assertTrue(server.requests("customerEnd").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(tip, "tr_delete");
        await(() -> shown(CommentDialog.class) != null);
        CommentDialog comment = shown(CommentDialog.class);
        click(comment, "like");
        type(comment, "input", "quick help");
        click(comment, "submit");
        await(() -> !comment.isShowing());
        BackendServer.Request rate = server.requests("customerAppraise").get(0);
        assertEquals("quick help", rate.param("content"));
        // The exact value sent for like is not fixed here; only that it is at least 1.
        assertTrue(Integer.parseInt(rate.param("appraise")) >= 1);
        // The rate box disappearing and a fresh detail fetch are awaited together, so the reply
        // button is checked only after the closed ticket has reloaded.
        await(() -> view(dialog, "tr_comment").getVisibility() == View.GONE
                && server.requests("customerProblemInfo").size() >= 4);
        assertEquals(View.GONE, view(dialog, "tr_reply").getVisibility());
        assertNotNull(server.requests("customerEnd").get(0).param("customer_id"));
    }
}
