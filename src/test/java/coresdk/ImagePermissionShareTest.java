package coresdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.permission.PermissionSettingDialog;
import com.talriria.sdk.oversea.core.permission.PermissionWrapper;
import com.talriria.sdk.oversea.core.share.model.ShareLinkBuilder;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import support.SdkTestBase;

public class ImagePermissionShareTest extends SdkTestBase {

    /** Records what the file callback hears: a bitmap or a failure message. */
    static final class FileResult implements TSdkFileCallback {
        final List<Object> heard = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onSuccess(Bitmap bitmap, String msg) {
            heard.add(bitmap);
        }

        @Override
        public void onFail(String msg) {
            heard.add("fail:" + msg);
        }

        Object await() {
            ImagePermissionShareTest.await(() -> !heard.isEmpty());
            return heard.get(0);
        }
    }

    private void login() {
        startApp();
        TSdkCore.getInstance().autoLogin(2);
        awaitResult(2001);
    }

    @Test
    public void uploadedRoleImageIsStoredAndServedBack() throws Exception {
        login();
        FileResult upload = new FileResult();
        TSdkAPI.getInstance().upLoadImg(activity, 3, "r1", upload);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, picker.getListView().getCount());
        shadowOf(picker).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(1001, album.requestCode);

        byte[] jpeg = pick(8);
        assertEquals(8, ((Bitmap) upload.await()).getWidth());
        assertArrayEquals(jpeg, server.files.get("/upload/images/17/3/17_3_r1.jpg"));
        assertEquals("3", server.requests("uploadimg").get(0).param("s_id"));

        FileResult head = new FileResult();
        TSdkAPI.getInstance().getHeadBitmap(activity, 3, "r1", head);
        assertTrue(head.await() instanceof Bitmap);
        FileResult missing = new FileResult();
        TSdkAPI.getInstance().getHeadBitmap(activity, 3, "nobody", missing);
        assertEquals("fail:no image", missing.await());
        FileResult role = new FileResult();
        TSdkAPI.getInstance().getRoleImg(activity, 3, "r1", role);
        assertEquals(8, ((Bitmap) role.await()).getWidth());

        // a new picture for the role: the upload, and the role image before and after a refresh, show it
        FileResult second = new FileResult();
        TSdkAPI.getInstance().upLoadImg(activity, 3, "r1", second);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pick(16);
        assertEquals(16, ((Bitmap) second.await()).getWidth());
        FileResult before = new FileResult();
        TSdkAPI.getInstance().getRoleImg(activity, 3, "r1", before);
        assertEquals(16, ((Bitmap) before.await()).getWidth());
        TSdkAPI.getInstance().refreshRoleImg(activity);
        FileResult after = new FileResult();
        TSdkAPI.getInstance().getRoleImg(activity, 3, "r1", after);
        assertEquals(16, ((Bitmap) after.await()).getWidth());
        FileResult noRole = new FileResult();
        TSdkAPI.getInstance().getRoleImg(activity, 3, "nobody", noRole);
        assertTrue(String.valueOf(noRole.await()).startsWith("fail:"));
    }

    /** Picks a size x size JPEG in the album the upload opened; returns its bytes. */
    private byte[] pick(int size) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), jpeg.toByteArray());
        Uri uri = Uri.fromFile(picked);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        TSdkAPI.getInstance().onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(uri));
        return jpeg.toByteArray();
    }

    @Test
    public void permissionsGrantedDeniedAndDeniedForGood() throws Exception {
        // the game adds its init permissions before init, which asks for them
        PermissionWrapper camera = new PermissionWrapper("android.permission.CAMERA", "Camera", "Role photos", true);
        TSdkAPI.getInstance().addGameInitPermission(camera);
        startApp();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, asked.requestedPermissions);
        answerDenied();
        final List<SDKResult> heard = Collections.synchronizedList(new ArrayList<>());
        TSdkCallback cb = heard::add;

        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        TSdkAPI.getInstance().checkSelfPermissions(activity, cb, camera);
        await(() -> !heard.isEmpty());
        assertEquals(200, heard.get(0).code);

        shadowOf(activity.getApplication()).denyPermissions("android.permission.CAMERA");
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        TSdkAPI.getInstance().checkSelfPermissions(activity, cb, camera);
        settle(100);
        answerDenied();
        assertEquals(400, heard.get(1).code);
        assertEquals("android.permission.CAMERA", heard.get(1).data);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", false);
        TSdkAPI.getInstance().checkSelfPermissions(activity, cb, camera);
        settle(100);
        answerDenied();
        PermissionSettingDialog settings = shown(PermissionSettingDialog.class);
        assertNotNull(settings);
        assertEquals(2, heard.size());
        view(settings, "tr_permission_refuse").performClick();
        assertEquals(400, heard.get(2).code);
    }

    /** The system's answer "denied" to the last request, handed to the activity as on a device. */
    private void answerDenied() throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
        pending.setAccessible(true);
        pending.set(activity, false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void shareGoesThroughTheFacebookShareDialog() {
        startApp();
        // a device grants INTERNET, a normal permission, at install
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        TRShareContent content = new ShareLinkBuilder().setLinkUri(Uri.parse("https://example.com/blb")).build();
        TSdkAPI.getInstance().share(activity, "Facebook", content);
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), dialog.intent.getComponent().getClassName());

        // What Facebook's share screen hands back to the game's activity once the post is made.
        Bundle posted = new Bundle();
        posted.putString("postId", "post-9");
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(dialog.intent, posted, null));
        SDKResult shared = awaitResult(200);
        assertEquals("post-9", shared.data);

        // only a VIVO CORE component answers getRegion; none is registered
        final List<SDKResult> region = new ArrayList<>();
        TSdkAPI.getInstance().getRegion(region::add);
        settle(100);
        assertNull(region.isEmpty() ? null : region.get(0));
    }
}
