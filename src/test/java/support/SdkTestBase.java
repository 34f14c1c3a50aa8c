/*
 * Base for every test: one backend per JVM, a fresh AppActivity per test, and a recorder wrapped
 * around the SDK core's callback so that each SDKResult lands in results. Before each test, static
 * fields of a class's own type under the SDK package are nulled, so getInstance() builds new
 * singletons. After each test, the polls, the activity and the HTTP calls are drained. HTTP
 * answers come from OkHttp threads, while Robolectric's main looper runs only when idled, so every
 * wait loops over idle, check and sleep, up to ten seconds. Helpers find views by resource name
 * and post forms the way the SDK does.
 */
package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import com.cocos.game.AppActivity;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.http.okhttp.OkHttpProxy;
import com.talriria.sdk.oversea.core.utils.PollingUtils;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app as a user would: the backend stand-in on 127.0.0.1, then AppActivity (the start),
 * which inits the SDK through TSdkAPI. Records every SDK result the game's callback receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /** Started before ApiUrl is first loaded, so API_BASE_URL points at it. */
    protected static final BackendServer server = BackendServer.start();

    /**
     * Concurrent list, because results are added by callbacks while tests iterate it.
     */
    protected final List<SDKResult> results = new CopyOnWriteArrayList<>();
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    /** What AppActivity's callback logs for each result. */
    private static final Pattern LOGGED = Pattern.compile("SDK result SDKResult\\{code=(\\d+), data='(.*)', msg='(.*)'\\}",
            Pattern.DOTALL);

    /**
     * Each test starts from fresh singletons: the SDK's own static instances are dropped. The
     * backend's accounts stay (one server per JVM); its request log is this test's only.
     */
    @Before
    public void resetSingletons() throws Exception {
        // Clearing the log here makes every request count in a test cover that test alone.
        server.requests.clear();
        // The URI is turned into a File, so the SDK classes must sit in a directory on the
        // classpath, not in a jar.
        File root = new File(SdkTestBase.class.getResource("/com/talriria").toURI());
        resetUnder(root, "com.talriria");
    }

    /**
     * Recurses through the directories, building each package name from the directory names on the
     * way down.
     */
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
                    // Strips ".class" (six characters), so Foo.class in pkg becomes pkg.Foo;
                    // initialize=false keeps static initializers from running just for the scan.
                    Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
                            SdkTestBase.class.getClassLoader());
                    for (Field field : c.getDeclaredFields()) {
                        int m = field.getModifiers();
                        // Only static, non-final fields typed as their own class, the singleton
                        // holder pattern; final fields cannot be reset and other types are left
                        // alone.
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

    /**
     * Stops what the test left running, so nothing of it reaches the next test: the polls, the
     * activity, and the HTTP calls, whose answers land here (what they throw is of no interest).
     */
    @After
    public void stopWhatIsLeft() {
        // Polls are stopped first, so none can start new HTTP calls while the calls are drained.
        PollingUtils.getInstance().stopAllPolling();
        // The test may already have destroyed the activity.
        if (controller != null && !activity.isDestroyed()) {
            quietly(() -> controller.pause().stop().destroy());
        }
        // Cancels, waits for the dispatcher to empty, then delivers what was posted to the looper;
        // delivered answers can start new calls, so the loop repeats until it is quiet after an
        // idle.
        do {
            OkHttpProxy.getInstance().dispatcher().cancelAll();
            while (!httpQuiet()) {
                sleep(10);
            }
            quietly(() -> shadowOf(Looper.getMainLooper()).idle());
        } while (!httpQuiet());
    }

    /** No SDK HTTP call runs or waits; the answers of those that ran are posted to the main looper. */
    private static boolean httpQuiet() {
        Dispatcher http = OkHttpProxy.getInstance().dispatcher();
        // Queued calls count too, since they would still run later.
        return http.runningCallsCount() + http.queuedCallsCount() == 0;
    }

    private static void quietly(Runnable action) {
        try {
            action.run();
        } catch (Throwable ignored) {
            // a late answer meeting a finished test
        }
    }

    /** Starts AppActivity and waits for the init answer (1001 or 1002). */
    protected AppActivity startApp() {
        // facebook-core is started by its manifest provider on a device
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        // create() posts the SDK's init; the recorder goes in before the init answer can come back
        controller = Robolectric.buildActivity(AppActivity.class).create();
        // Runs the work create() posted, so the core and the game's callback exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        final TSdkCore core = TSdkCore.getInstance();
        final TSdkCallback game = core.callback;
        // Forwards every result to the game's own callback, so AppActivity behaves as it would
        // without the recorder.
        core.callback = new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                results.add(result);
                if (game != null) {
                    game.onResult(result);
                }
            }
        };
        // results the game heard before the recorder went in are in its log
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
            Matcher m = LOGGED.matcher(item.msg);
            if (m.matches()) {
                // For example, "SDK result SDKResult{code=1001, data='null', msg='ok'}" gives code
                // 1001, null data and msg "ok"; DOTALL lets multi-line data match.
                results.add(new SDKResult(Integer.parseInt(m.group(1)), "null".equals(m.group(2)) ? null : m.group(2),
                        m.group(3)));
            }
        }
        // The rest of the lifecycle brings the activity to visible; the wait then accepts either
        // init answer.
        controller.start().postCreate(null).resume().visible();
        awaitResult(1001, 1002);
        return activity;
    }

    /** Clicks one-key (guest) login on the login screen and waits for the login. */
    protected void loginByOneKey() {
        // The login dialog shows only after init, so it is awaited before the click.
        await(() -> shown(LoginDialog.class) != null);
        click(shown(LoginDialog.class), "tr_login_one_key_ll");
        awaitResult(2001);
        // The core's flag is awaited as well, because tests read it directly.
        await(() -> TSdkCore.getInstance().isLoggedIn);
    }

    /** The game enters with a role (stores the pay info and the role the service screen sends). */
    protected static void enterGame() {
        RoleData role = new RoleData();
        role.setSid(3);
        role.setRoleId("r-42");
        role.setName("Hero");
        role.setLevel(12);
        role.setAreaName("S3");
        TSdkAPI.getInstance().enterGame(role);
    }

    /** The first result with one of the codes, or null. */
    protected SDKResult result(int... codes) {
        // Walks results in arrival order, so the earliest result matching any code wins; tests
        // clear results to see a later flow's answer.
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
        // Ten-second limit; fail throws an AssertionError that ends the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle before each check, so answers already posted by HTTP threads have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // The pause gives OkHttp threads time to post their answers.
            sleep(20);
        }
    }

    /** Lets the main looper run for a while and until the HTTP answers on the way have landed. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Needs both the time passed and no HTTP in flight, so settle(0) waits for HTTP alone; the
        // final idle delivers answers posted after the last check.
        await(() -> System.currentTimeMillis() >= end && httpQuiet());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest shown dialog of that class that is still showing, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walks backwards so that the most recently shown match wins.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isShowing()) {
                return (T) all.get(i);
            }
        }
        return null;
    }

    /**
     * getIdentifier gives 0 for an unknown name, and the view lookups then find no view.
     */
    protected static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    protected static <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(id(name));
    }

    protected static <T extends View> T view(View root, String name) {
        return root.findViewById(id(name));
    }

    protected static void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
    }

    protected static void type(Dialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }

    protected static String uniqueEmail() {
        // nanoTime gives each call a new address, needed because backend accounts outlive each
        // test.
        return "u" + System.nanoTime() + "@example.com";
    }

    /** The last code the backend mailed to the address. */
    private static String mail(String address) {
        // Null until the backend has mailed that address.
        return (String) server.settings.get("mail:" + address);
    }

    /** Waits until the backend mailed the address and the SDK heard the answer; returns the code. */
    protected static String awaitMail(String address) {
        await(() -> mail(address) != null);
        // settle(0) waits until the SDK's HTTP calls are done, so its answer has been handled
        // before returning.
        settle(0);
        return mail(address);
    }

    /** Registers an email account on the backend the way the register screen does. */
    protected static void registerOnServer(String email, String pwd) throws Exception {
        // The first post makes the backend store a code, and reg sends it back.
        post("regyzm", "act", email);
        post("reg", "act", email, "pwd", pwd, "code", mail(email));
    }

    /** Runs the action while the backend answers the endpoint with the given one. */
    protected static void whileAnswering(String name, BackendServer.Endpoint answer, Runnable action) {
        // put returns the endpoint it replaces; finally restores it even when the action fails,
        // for example on an await timeout.
        BackendServer.Endpoint real = server.endpoints.put(name, answer);
        try {
            action.run();
        } finally {
            server.endpoints.put(name, real);
        }
    }

    /** Posts a form to a backend endpoint as the SDK does; returns the answer's text. */
    protected static String post(String name, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Takes kv as key/value pairs, so an odd count throws; ("act", "a@b") gives act=a%40b.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/HkHopeful/" + name + "?v=json").openConnection();
        // setDoOutput with no method set makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
