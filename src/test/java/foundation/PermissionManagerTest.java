/*
 * Drives PermissionManager through one request and three results for the camera permission, and
 * records what the registered callback hears, in order. The rationale flag set on the package
 * manager before each result decides whether a denial reports userHasNeverNoticed as true or
 * false. A last request, made after the permission is granted, reaches the callback without
 * asking.
 */
package foundation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.talriria.sdk.oversea.core.permission.PermissionCallback;
import com.talriria.sdk.oversea.core.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    /** Denied for good ("don't ask again") is told apart from a plain denial; granted ones are not asked. */
    @Test
    public void reportsDenialKindAndSkipsGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager manager = PermissionManager.getInstance();
        // Each callback adds one entry, so the asserted list string fixes both the kind and the
        // order of events.
        final List<String> heard = new ArrayList<>();
        manager.registerPermissionCallback(7, new PermissionCallback() {
            @Override
            public void onPermissionsAllGranted() {
                heard.add("granted");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms, boolean userHasNeverNoticed) {
                heard.add(requestCode + " " + perms + " " + userHasNeverNoticed);
            }
        });
        manager.requestPermissions(activity, new String[]{CAMERA}, 7);
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // With no rationale to show, this denial is reported with the flag true; the next denial,
        // with the rationale on, reports false.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        manager.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        manager.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        manager.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // CAMERA is now granted, so this request goes straight to onPermissionsAllGranted and
        // gives the fourth entry.
        manager.requestPermissions(activity, new String[]{CAMERA}, 7);

        assertEquals("[7 [" + CAMERA + "] true, 7 [" + CAMERA + "] false, granted, granted]", heard.toString());
        // The manager comes from getInstance, so the callback is removed rather than left to hear
        // later tests.
        manager.unRegisterPermissionCallback();
    }
}
