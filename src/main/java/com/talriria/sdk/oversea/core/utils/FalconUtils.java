/*
 * takeScreenshot lays the activity's windows onto one bitmap, bottom window first, then writes it
 * out as PNG. windowsOf finds those windows by reflection, and belongsTo matches each window's
 * context to the activity. It throws IllegalStateException when the window has no size yet or the
 * file cannot be written.
 */
package com.talriria.sdk.oversea.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Screenshots of the SDK's screens: draws the activity's decor view and, on top of it, the
 * activity's other windows (its dialogs, such as OneKeyDialog with the new account) at their
 * places on screen, and writes the picture to a PNG file.
 */
public final class FalconUtils {

    public static void takeScreenshot(Activity activity, File file) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("activity window has no size yet");
        }
        // ARGB_8888 costs four bytes per pixel, so a 1080×2340 window needs about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        int[] decorOrigin = new int[2];
        // Other windows are placed relative to the decor's screen origin: a decor at (0,80) and a
        // dialog at (90,600) give a translation of (90,520).
        decor.getLocationOnScreen(decorOrigin);
        for (View root : windowsOf(activity)) {
            // The decor is in the window list too and was already drawn; hidden windows are left
            // out.
            if (root == decor || root.getVisibility() != View.VISIBLE) {
                continue;
            }
            int[] origin = new int[2];
            root.getLocationOnScreen(origin);
            // save and restore undo each translation, so offsets do not add up from one window to
            // the next.
            canvas.save();
            canvas.translate(origin[0] - decorOrigin[0], origin[1] - decorOrigin[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write screenshot " + file, e);
        } finally {
            // In finally, the pixels are freed whether or not writing succeeded.
            bitmap.recycle();
        }
    }

    /**
     * The root views of the windows shown for this activity, bottom first, read from the
     * framework's window list (WindowManagerGlobal.mViews); empty when that list cannot be read.
     */
    @SuppressWarnings("unchecked")
    private static List<View> windowsOf(Activity activity) {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (View view : new ArrayList<>((List<View>) views.get(instance))) {
                if (belongsTo(view.getContext(), activity)) {
                    roots.add(view);
                }
            }
        } catch (ReflectiveOperationException e) {
            LogUtils.e("screenshot: cannot list windows, activity only: " + e);
        }
        return roots;
    }

    private static boolean belongsTo(Context context, Activity activity) {
        while (context != null) {
            if (context == activity) {
                return true;
            }
            if (!(context instanceof ContextWrapper)) {
                return false;
            }
            // Dialog contexts are often wrappers around the activity, so the chain of base
            // contexts is walked until it reaches the activity or a non-wrapper.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
