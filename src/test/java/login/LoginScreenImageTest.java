/*
 * Renders the login dialog, with the Facebook, Google and one-key switches on, into a PNG under
 * target/screens for looking at by eye; the only assertion is that the file is not empty.
 */
package login;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import support.SdkTestBase;

/** Draws the login screen into target/screens/login_dialog.png to look at it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreenImageTest extends SdkTestBase {

    @Test
    public void drawLoginDialog() throws Exception {
        startApp();
        SDKConfiguration.facebookLoginSwitch = 1;
        SDKConfiguration.googleLoginSwitch = 1;
        SDKConfiguration.oneKeyLoginSwitch = 1;
        LoginDialog dialog = shown(LoginDialog.class);
        // startApp already showed the dialog, so it is hidden and shown again once the switches
        // are set.
        dialog.hide();
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        // Uses 80 percent of the screen width, so 1080 pixels gives 864; the height is left
        // unspecified so it follows the content.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // An opaque backdrop, so that transparent parts of the dialog show up in the image.
        bitmap.eraseColor(0xFF455A64);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/login_dialog.png");
        // The path is relative to the working directory, and the folder may not exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }
}
