/*
 * Shows PermissionSettingDialog for a single camera entry and checks its two buttons. The list row
 * joins the label and the reason with a newline. "Settings" starts the app-details settings screen
 * for this package with the request code given to the constructor, then closes the dialog without
 * calling the refuse listener. "Refuse" calls the listener once and also closes the dialog.
 */
package foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.permission.PermissionSettingDialog;
import com.talriria.sdk.oversea.core.permission.PermissionWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PermissionSettingDialogTest {

    /** Lists why each permission is needed; "Settings" opens this app's settings, "Refuse" tells the listener. */
    @Test
    public void explainsAndOpensAppSettingsOrRefuses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PermissionWrapper> list = new ArrayList<>();
        list.add(new PermissionWrapper(Manifest.permission.CAMERA, "Camera", "to scan codes", true));
        final AtomicInteger refused = new AtomicInteger();
        // 77 is the request code later seen on the started settings intent; the method reference
        // is the refuse listener, counted by refused.
        PermissionSettingDialog dialog = new PermissionSettingDialog(activity, list, 77, refused::incrementAndGet);
        dialog.show();
        LinearLayout items = dialog.findViewById(ResourcesUtils.getID("tr_permission_list", activity));
        assertEquals("Camera\nto scan codes", ((TextView) items.getChildAt(0)).getText().toString());

        dialog.findViewById(ResourcesUtils.getID("tr_permission_setting", activity)).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        assertEquals(77, started.requestCode);
        assertFalse(dialog.isShowing());
        // Choosing settings is not counted as a refusal.
        assertEquals(0, refused.get());

        // The same dialog object is shown again after being dismissed, so one instance serves both
        // paths.
        dialog.show();
        dialog.findViewById(ResourcesUtils.getID("tr_permission_refuse", activity)).performClick();
        assertEquals(1, refused.get());
        assertFalse(dialog.isShowing());
    }
}
