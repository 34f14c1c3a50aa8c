/*
 * Checks three dialogs reached from the float ball or the SDK API. In the notice dialog, tabs
 * switch the WebView between notice pages. In the strategy dialog, list entries open a page and
 * the back button steps back before closing. The activity notice sizes its window from the screen
 * and the picture's aspect ratio. fetch reads the page contents straight from the stub server, so
 * the tests check both the URL the WebView loaded and that the page at that URL holds the expected
 * text.
 */
package floatwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.floatwindow.dialog.ActivityNoticeDialog;
import com.talriria.sdk.oversea.core.floatwindow.dialog.GameStrategyDialog;
import com.talriria.sdk.oversea.core.floatwindow.dialog.NoticeDialog;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.manager.NoticeManager;

import org.junit.Test;

import javax.imageio.ImageIO;

import util.ScreenUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Notices from init and the page of the picked notice; strategy list and an entry's page. */
public class NoticeAndStrategyTest extends FloatTestBase {

    private static String fetch(String url) throws Exception {
        // Reads the whole response as UTF-8, and any connection failure surfaces as an exception
        // that fails the test.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void noticePagesSwitch() throws Exception {
        startLoggedIn();
        // Two notices come from the stub server during init, one per tab in the strip below.
        assertEquals(2, NoticeManager.getInstance().noticeList.size());
        menu("tr_fl_notice_left");
        NoticeDialog dialog = shown(NoticeDialog.class);
        assertNotNull(dialog);
        // The dialog opens on the first notice, so its page is loaded before any tab is tapped.
        assertEquals(ApiUrl.API_NOTICE + "nid=1", shadowOf(dialog.webView).getLastLoadedUrl());
        assertTrue(fetch(ApiUrl.API_NOTICE + "nid=1").contains("Maintenance"));

        // Portrait: the notice strip; tapping the second tab loads its page.
        RecyclerView strip = dialog.recyclerView;
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(ApiUrl.API_NOTICE + "nid=2", shadowOf(dialog.webView).getLastLoadedUrl());
        assertEquals(1, dialog.recyclerAdapter.selectedPosition);
        assertTrue(fetch(ApiUrl.API_NOTICE + "nid=2").contains("New event"));

        // A link that no installed app opens leaves the notice as it is.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The client returns true, so the WebView does not try to load the link itself, and the
        // dialog stays open.
        assertTrue(dialog.webViewClient.shouldOverrideUrlLoading(dialog.webView, "nosuchapp://open"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void strategyEntryOpensItsPage() throws Exception {
        startLoggedIn();
        menu("tr_fl_strategy");
        GameStrategyDialog dialog = shown(GameStrategyDialog.class);
        await(() -> dialog.expandView.data.size() == 2);
        assertEquals("Boss tips", dialog.expandView.data.get(1).getTitle());

        // The listener is called directly with 0, 1 and 1, and the page expected to load is that
        // of the second entry, with id 2.
        dialog.expandView.itemClickListener.onItemClick(dialog.expandView, null, 0, 1, 1);
        String url = shadowOf(dialog.webView).getLastLoadedUrl();
        assertEquals(ApiUrl.API_GAME_CONTENT + "&id=2", url);
        assertEquals(View.VISIBLE, dialog.webLayout.getVisibility());
        assertTrue(fetch(url).contains("dodge the red circles"));

        // Back returns to the list, a second back closes the dialog.
        dialog.titleView.leftButton.performClick();
        assertEquals(View.VISIBLE, dialog.expandView.getVisibility());
        dialog.titleView.leftButton.performClick();
        // The second back press closes the dialog instead of switching views, because the list is
        // already showing.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void activityNoticeShowsTheImageSizedToTheScreen() throws Exception {
        // A 300 by 200 picture gives a 1.5 aspect ratio, which the height assertions divide by.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.files.put("/upload/images/activity.png", png.toByteArray());
        server.settings.put("activity_image", "/upload/images/activity.png");
        try {
            startApp();
            TSdkAPI.getInstance().showNoticeDialog(activity);
            await(() -> shown(ActivityNoticeDialog.class) != null);
            ActivityNoticeDialog dialog = shown(ActivityNoticeDialog.class);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // In portrait the width is 90% of the screen width and the height is that width over
            // 1.5. For example, a 1080 px screen gives 972 by 648.
            assertEquals((int) (ScreenUtils.getScreenWidth(activity) * 0.9f), lp.width);
            assertEquals((int) (lp.width / 1.5f), lp.height);
            click(dialog, "cancel");
            assertTrue(!dialog.isShowing());

            // Landscape: 90% of the screen height wide, the height from the picture's ratio.
            activity.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
            // A second dialog is built directly with a 300 by 200 bitmap, so the landscape sizing
            // is checked without another server round.
            ActivityNoticeDialog land = new ActivityNoticeDialog(activity, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), "");
            land.show();
            lp = land.getWindow().getAttributes();
            assertEquals((int) (ScreenUtils.getScreenHeight(activity) * 0.9f), lp.width);
            assertEquals((int) (lp.width / 1.5f), lp.height);
        } finally {
            // The server's settings are shared between tests, so the image setting is reset even
            // when an assertion fails.
            server.settings.put("activity_image", "");
        }
    }
}
