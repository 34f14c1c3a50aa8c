/*
 * Starts AppActivity once without assertions, prints the SDK results it received, and saves a
 * picture of the screen. The showing dialog is drawn if there is one, otherwise the activity's
 * window. Native graphics mode makes draw paint real pixels into the bitmap.
 */
package start;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

import support.SdkTestBase;

/**
 * The start (kept out of the default test run): runs AppActivity under Robolectric against the
 * backend stand-in, prints each SDK result the activity receives, and writes what the screen shows
 * to target/start-screen.png.
 *
 *     mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends SdkTestBase {

    @Test
    public void start() throws Exception {
        // Sends Android log output to stdout, so the activity's own logging appears in the run.
        ShadowLog.stream = System.out;
        System.out.println("backend stand-in at " + server.baseUrl());
        startApp();
        // Gives the HTTP answers after init time to arrive before anything is read.
        settle(1500);
        System.out.println("SDK results received by AppActivity: " + results);
        Dialog dialog = latestDialog();
        View view = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // A view that was never laid out has zero size, which createBitmap rejects, so each side
        // is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream creates no directories.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start-screen.png");
    }
}
