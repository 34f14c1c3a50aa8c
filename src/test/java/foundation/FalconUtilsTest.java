/*
 * Checks that FalconUtils.takeScreenshot captures the activity together with a dialog drawn over
 * it, by decoding the PNG it writes and sampling pixels. A blue page fills the activity under a
 * red 100 by 100 card in the dialog, so a red card centre and a blue corner show that both windows
 * were drawn.
 */
package foundation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.talriria.sdk.oversea.core.utils.FalconUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FalconUtilsTest {

    /** The PNG shows the activity and, over it, the dialog the activity shows (the new account). */
    @Test
    public void screenshotHoldsActivityAndItsDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = new View(activity);
        page.setBackgroundColor(Color.BLUE);
        activity.setContentView(page);
        Dialog dialog = new Dialog(activity);
        View card = new View(activity);
        card.setBackgroundColor(Color.RED);
        dialog.setContentView(card, new ViewGroup.LayoutParams(100, 100));
        // With no window background, the card alone covers the dialog area, so the sampled pixel
        // is the card's own red.
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.show();
        // Runs pending main-looper work so the dialog is laid out and showing before the capture.
        ShadowLooper.idleMainLooper();

        // Nothing here creates the shot directory, so the read below succeeds only if
        // takeScreenshot makes the parent folder itself.
        File file = new File(activity.getCacheDir(), "shot/1.png");
        FalconUtils.takeScreenshot(activity, file);
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        View decor = activity.getWindow().getDecorView();
        assertEquals(decor.getWidth(), shot.getWidth());
        int[] at = new int[2];
        card.getLocationOnScreen(at);
        // The card is 100 by 100, so adding 50 to its top-left screen position samples its centre.
        assertEquals(Color.RED, shot.getPixel(at[0] + 50, at[1] + 50));
        assertEquals(Color.BLUE, shot.getPixel(shot.getWidth() - 2, shot.getHeight() - 2));
    }
}
