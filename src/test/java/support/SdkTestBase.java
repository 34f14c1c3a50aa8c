package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import backend.BackendServer;
import com.cocos.game.AppActivity;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.TSdkCore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user would: the backend stand-in on 127.0.0.1, then AppActivity (the start),
 * which inits the SDK through TSdkAPI. Records every SDK result the game's callback receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /** Started before ApiUrl is first loaded, so API_BASE_URL points at it. */
    protected static final BackendServer server = BackendServer.start();

    protected final List<SDKResult> results = new CopyOnWriteArrayList<>();
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    /** Each test starts from fresh singletons: the SDK's own static instances are dropped. */
    @Before
    public void resetSingletons() throws Exception {
        File root = new File(SdkTestBase.class.getResource("/com/talriria").toURI());
        resetUnder(root, "com.talriria");
    }

    private static void resetUnder(File dir, String pkg) throws Exception {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            String name = f.getName();
            if (f.isDirectory()) {
                resetUnder(f, pkg + "." + name);
            } else if (name.endsWith(".class")) {
                try {
                    Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
                            SdkTestBase.class.getClassLoader());
                    for (Field field : c.getDeclaredFields()) {
                        int m = field.getModifiers();
                        if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                } catch (Throwable ignored) {
                    // a class that cannot load here holds no singleton to drop
                }
            }
        }
    }

    /** Starts AppActivity and waits for the init answer (1001 or 1002). */
    protected AppActivity startApp() {
        // facebook-core is started by its manifest provider on a device
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        // create() posts the SDK's init; the recorder goes in before the init answer can come back
        controller = Robolectric.buildActivity(AppActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        final TSdkCore core = TSdkCore.getInstance();
        final TSdkCallback game = core.callback;
        core.callback = new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                results.add(result);
                if (game != null) {
                    game.onResult(result);
                }
            }
        };
        controller.start().postCreate(null).resume().visible();
        awaitResult(1001, 1002);
        return activity;
    }

    /** The first result with one of the codes, or null. */
    protected SDKResult result(int... codes) {
        for (SDKResult r : results) {
            for (int code : codes) {
                if (r.code == code) {
                    return r;
                }
            }
        }
        return null;
    }

    protected SDKResult awaitResult(final int... codes) {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return result(codes) != null;
            }
        });
        return result(codes);
    }

    /** Runs the main looper until the condition holds (HTTP answers come back from other threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper and pending HTTP answers run for a while. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
