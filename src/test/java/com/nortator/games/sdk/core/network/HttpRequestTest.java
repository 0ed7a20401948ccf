/*
 * Robolectric tests of HttpRequest against a local HTTP server that echoes the form body back
 * inside a JSON reply with code 7. A normal request turns the non-zero code into onFailed with
 * that code and the msg text, and a refused connection into onFailed with -1. onFinish follows in
 * both cases. requestNoIntercept with the flags used here hands the raw body to onSuccess.
 */
package com.nortator.games.sdk.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nortator.games.sdk.core.DLCore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private final List<String> events = new ArrayList<>();
    private final Map<String, Object> params = new HashMap<>();
    private HttpOption option;

    @Before
    public void setUp() throws Exception {
        DLCore.sharedInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        // Bound on the local port that HttpRequest's base URL has to point at for these requests
        // to reach it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes());
            // Echoes the form body as msg. For example, a="1 2" is sent form-encoded as a=1+2, so
            // the reply reads {"code":7,"msg":"a=1+2"}.
            byte[] body = ("{\"code\":7,\"msg\":\"" + form + "\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        params.put("a", "1 2");
        option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + "/x").build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Clears the events on each call, so a test can make a second request and check only its
     * events.
     */
    private HttpRequestCallback recorder() {
        events.clear();
        return new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                events.add("success " + result);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                events.add("failed " + errorCode + " " + message);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    /**
     * Polls up to 250 rounds of 20 ms, running the main looper each time, since the callbacks are
     * checked only after "finish" is recorded.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 250 && !events.contains("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void requestTurnsNonZeroCodeAndRefusalIntoFailure() throws Exception {
        HttpRequest.getInstance().request(option, params, recorder());
        await();
        assertEquals(Arrays.asList("failed 7 a=1+2", "finish"), events);

        // With the server stopped, the next request cannot connect.
        server.stop(0);
        HttpRequest.getInstance().request(option, params, recorder());
        await();
        assertEquals(2, events.size());
        // The message text depends on the connection error, so only the code prefix is checked.
        assertTrue(events.get(0).startsWith("failed -1 "));
        assertEquals("finish", events.get(1));
    }

    @Test
    public void requestNoInterceptGivesRawBody() throws Exception {
        // With these flags the code-7 reply is not turned into a failure, and onSuccess gets the
        // body unparsed.
        HttpRequest.getInstance().requestNoIntercept(false, true, option, params, recorder());
        await();
        assertEquals(Arrays.asList("success {\"code\":7,\"msg\":\"a=1+2\"}", "finish"), events);
    }
}
