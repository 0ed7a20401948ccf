/*
 * Exercises DLPage, which opens a web page in a dialog holding a WebView and links that page with
 * the game. Calls from the page's dlSdk JavaScript interface are posted to the main looper before
 * they reach the DLPageCallback. Game results go back to the page by evaluating
 * window.dlSdkCallback. The callback here is a dynamic proxy that records each method name with
 * its arguments. Tests open a page through the shared instance, take the latest dialog and its
 * WebView, and drive the shadow's clients: URL overriding, request interception that caches static
 * files, and the file chooser, whose result returns through DLPage.onActivityResult.
 */
package com.nortator.games.sdk.page;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.*;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DLPageTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * Proxy callback: each invocation is logged as the method name plus Arrays.toString of its
     * arguments when there are any. So login("c1") becomes login[c1] and closePage stays
     * closePage. Every method returns null.
     */
    private final DLPageCallback callback = (DLPageCallback) proxy(DLPageCallback.class,
            (p, m, a) -> {
                calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                return null;
            });
    private Activity activity;
    private Dialog dialog;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DLCore.sharedInstance().init(activity);
    }

    /**
     * Opens the test URL with the close button shown or hidden as asked, and idles so the dialog
     * appears. It then stores the dialog and its WebView in fields for the other helpers.
     */
    private ShadowWebView open(boolean showCustom) {
        DLPage.sharedInstance().openPage(activity, "https://example.com/page", false, showCustom, callback);
        idle();
        dialog = ShadowDialog.getLatestDialog();
        webView = dialog.findViewById(ResourcesUtil.getId("dl_sdk_page_webview"));
        return shadowOf(webView);
    }

    private View closeButton() {
        return dialog.findViewById(ResourcesUtil.getId("dl_sdk_page_close"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs up to 250 rounds of main-looper idle plus a 20 ms sleep, stops once the condition
     * holds, then asserts it. It is used where results come from another thread before being
     * evaluated.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void opensAndCloses() {
        assertEquals("https://example.com/page", open(false).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, closeButton().getVisibility());

        // A second open replaces dialog and webView with the newest ones; clicking that dialog's
        // close button calls closePage on the callback once.
        open(true);
        assertEquals(View.VISIBLE, closeButton().getVisibility());
        closeButton().performClick();
        assertEquals(List.of("closePage"), calls);
        DLPage.sharedInstance().hideCloseButton();
        idle();
        assertEquals(View.GONE, closeButton().getVisibility());
        DLPage.sharedInstance().closePage();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageCallsReachTheGameOnTheMainThread() throws Exception {
        ShadowWebView shadow = open(false);
        // The bridge object is fetched from the shadow by its JavaScript name, and its methods are
        // invoked by reflection the way the page would call them.
        Object bridge = shadow.getJavascriptInterface("dlSdk");
        Method close = bridge.getClass().getMethod("closePage");
        Method login = bridge.getClass().getMethod("login", String.class);
        close.setAccessible(true);
        login.setAccessible(true);
        close.invoke(bridge);
        login.invoke(bridge, "c1");
        // Nothing reaches the callback until the main looper runs, which shows the bridge posts
        // its calls instead of invoking them on the calling thread.
        assertTrue(calls.isEmpty());
        idle();
        assertEquals(List.of("closePage", "login[c1]"), calls);

        // The navigation is claimed (the method returns true) and reported to the game through
        // onInterceptURL.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("onInterceptURL[https://example.com/next]", calls.get(2));
    }

    @Test
    public void gameResultsReachThePage() throws Exception {
        ShadowWebView shadow = open(false);
        DLPage.sharedInstance().loginComplete(true, "", "token", "c1");
        // The expected script fixes the JSON layout: the result fields in parameter order, with
        // callId last.
        waitFor(() -> ("window.dlSdkCallback(\"loginComplete\", {\"isSuccess\":true,\"errorMessage\":\"\","
                + "\"accessToken\":\"token\",\"callId\":\"c1\"})").equals(shadow.getLastEvaluatedJavascript()));

        DLCallbackInfo info = new DLCallbackInfo();
        // A DLCallbackInfo holding price 6 serializes as {"price":6} inside payInfoList.
        info.put("price", 6);
        DLPage.sharedInstance().getPayInfoComplete(true, List.of(info), "c2");
        waitFor(() -> shadow.getLastEvaluatedJavascript().equals("window.dlSdkCallback(\"getPayInfoComplete\", "
                + "{\"isSuccess\":true,\"payInfoList\":[{\"price\":6}],\"callId\":\"c2\"})"));

        // After closePage, canOpenAppComplete evaluates nothing in the old WebView, so the last
        // script is still the getPayInfoComplete one.
        DLPage.sharedInstance().closePage();
        idle();
        DLPage.sharedInstance().canOpenAppComplete(true);
        idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("getPayInfoComplete"));
    }

    @Test
    public void staticFilesAreServedFromTheCache() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 picks a free port. Every request increments hits and returns the same small
        // script.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            byte[] body = "var a = 1;".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        WebViewClient client = open(false).getWebViewClient();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Two requests for the same .js URL return the body both times, but the server counts one
        // hit, so the second answer comes from the cache.
        for (int i = 0; i < 2; i++) {
            byte[] body = client.shouldInterceptRequest(webView, get(base + "/app.js")).getData().readAllBytes();
            assertEquals("var a = 1;", new String(body));
        }
        assertEquals(1, hits.get());
        // An .html request is not intercepted and returns null, which leaves the WebView to load
        // it itself.
        assertNull(client.shouldInterceptRequest(webView, get(base + "/index.html")));
        server.stop(0);
    }

    /**
     * A minimal request proxy: getUrl returns the given URL and every other method returns "GET",
     * which covers getMethod.
     */
    private static WebResourceRequest get(String url) {
        return (WebResourceRequest) proxy(WebResourceRequest.class,
                (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : "GET");
    }

    @Test
    public void fileChooserGetsTheActivityResult() throws Exception {
        // Robolectric has no WebView provider: one that reads the picked Uri from the Intent
        Object statics = proxy(Class.forName("android.webkit.WebViewFactoryProvider$Statics"),
                (p, m, a) -> new Uri[]{((Intent) a[1]).getData()});
        // Installs a provider whose every method returns the Statics proxy. As a result, the
        // platform's FileChooserParams.parseResult takes the Uri from the result intent.
        Field field = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
        field.setAccessible(true);
        field.set(null, proxy(Class.forName("android.webkit.WebViewFactoryProvider"), (p, m, a) -> statics));
        WebChromeClient chrome = open(false).getWebChromeClient();
        Uri[][] chosen = new Uri[1][];
        chrome.onShowFileChooser(webView, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        });
        // The request code that DLPage used for the chooser intent is read back from the started
        // activity. It is then passed to onActivityResult together with the picked file.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        Uri file = Uri.parse("content://files/1");
        DLPage.sharedInstance().onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
        // sProviderInstance is static, so it is cleared here to keep the provider away from later
        // tests.
        field.set(null, null);
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(DLPageTest.class.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
