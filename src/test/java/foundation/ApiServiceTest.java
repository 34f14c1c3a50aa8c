/*
 * Exercises the HTTP layer against an in-process server bound to a free port on 127.0.0.1. Each
 * test fills answers with a body per path. The handler records the last request body in lastForm
 * and replies with that body, or with no body for an unknown path. call wraps a request in an
 * ApiCallback and spins the main looper until the callback fires, so callbacks posted to the main
 * thread are delivered. It returns the outcome, either a ResponseDate or a Throwable.
 */
package foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The HTTP layer against a small server on 127.0.0.1 that answers each path with a given body. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private HttpServer server;
    private String base;
    private final Map<String, String> answers = new HashMap<>();
    /**
     * The handler thread sets this and the test thread reads it, hence the atomic reference.
     */
    private final AtomicReference<String> lastForm = new AtomicReference<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastForm.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answers.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            // In HttpServer, a length of -1 means no body and 0 would mean chunked, so an empty
            // answer is sent with -1.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Calls the given request and runs the main looper until the callback hears back. */
    private Object call(java.util.function.Consumer<ApiCallback> request) {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        request.accept(new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate result) {
                // Success is expected on the main looper, which is why call has to idle that
                // looper before any result arrives.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                outcome.set(result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                outcome.set(throwable);
            }
        });
        // The limit is wall time, not looper time, because the request runs over real sockets on
        // other threads.
        long end = System.currentTimeMillis() + 10000;
        while (outcome.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            // Yielding lets the network threads make progress between looper passes.
            Thread.yield();
        }
        return outcome.get();
    }

    @Test
    public void envelopeIsReadPerRequestKind() {
        answers.put("/obj", "{\"state\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"7\"}}");
        answers.put("/arr", "{\"state\":1,\"msg\":\"\",\"data\":[{\"nid\":\"1\"}]}");
        answers.put("/text", "{\"state\":-2,\"msg\":\"no\",\"data\":\"ZGF0YQ==\"}");
        final Map<String, String> params = new HashMap<>();
        // Surrounding spaces and a null value: the form is expected to carry "p_id=12", trimmed,
        // and "lang=null".
        params.put("p_id", " 12 ");
        params.put("lang", null);

        ResponseDate obj = (ResponseDate) call(cb -> ApiService.postRequest(base + "/obj", params, cb));
        assertEquals(1, obj.getRet());
        assertEquals("{\"uid\":\"7\"}", obj.getDate());
        assertEquals("ok", obj.getMsg());
        assertTrue(lastForm.get(), lastForm.get().contains("p_id=12") && lastForm.get().contains("lang=null"));

        // an array is passed on by postRequestArray, not by postRequest
        assertEquals("[{\"nid\":\"1\"}]", ((ResponseDate) call(cb -> ApiService.postRequestArray(base + "/arr", params, cb))).getDate());
        // postRequest on an array answer yields an empty date, so callers must pick the request
        // kind that matches the JSON type of data.
        assertEquals("", ((ResponseDate) call(cb -> ApiService.postRequest(base + "/arr", params, cb))).getDate());

        // postRequestText passes data through as a string and reports a negative state as the ret,
        // not as a failure.
        ResponseDate text = (ResponseDate) call(cb -> ApiService.postRequestText(base + "/text", params, cb));
        assertEquals(-2, text.getRet());
        assertEquals("ZGF0YQ==", text.getDate());
    }

    @Test
    public void uploadSendsFilePartAndReportsProgress() throws Exception {
        TSdkCore.getInstance().activity = Robolectric.buildActivity(Activity.class).setup().get();
        answers.put("/up", "{\"state\":1,\"msg\":\"saved\",\"data\":{}}");
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        final Map<String, String> params = new HashMap<>();
        params.put("uid", "7");
        final AtomicInteger percent = new AtomicInteger(-1);
        // The wrapper forwards success and failure to call's callback and records the last
        // progress value.
        Object result = call(cb -> ApiService.uploadFileToServer(base + "/up", params, file, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate r) {
                cb.onSuccess(code, r);
            }

            @Override
            public void onFailure(Throwable t) {
                cb.onFailure(t);
            }

            @Override
            public void onUIProgress(int p) {
                percent.set(p);
            }
        }));
        assertEquals("saved", ((ResponseDate) result).getMsg());
        String body = lastForm.get();
        assertTrue(body, body.contains("name=\"pic\"; filename=\"" + file.getName() + "\"") && body.contains("JPEGDATA"));
        // The uid field is a plain multipart part, so its value sits after the part headers' blank
        // line and before the next CRLF.
        assertTrue(body, body.contains("name=\"uid\"") && body.contains("\r\n\r\n7\r\n"));
        // Progress arrives on the main looper, so it is idled once more before checking that the
        // last value is 100.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, percent.get());
    }

    @Test
    public void unreadableAnswerAndDeadServerFail() {
        answers.put("/html", "<html>502</html>");
        Object bad = call(cb -> ApiService.postRequest(base + "/html", new HashMap<>(), cb));
        // A non-JSON body reaches onFailure as a JSONException, not as a success with empty
        // fields.
        assertTrue(String.valueOf(bad), bad instanceof JSONException);
        server.stop(0);
        // With the server stopped, the connection fails and the error arrives as an IOException.
        Object dead = call(cb -> ApiService.postRequest(base + "/obj", new HashMap<>(), cb));
        assertTrue(String.valueOf(dead), dead instanceof IOException);
    }
}
