/*
 * Checks the OAID flow through XTYPlugin and XTYConfigure. A first init downloads a certificate
 * from the local backend on port 18080, stores its info and its file under the app's files
 * directory, and delivers MdidSdkHelper.deviceOaid to a listener that appends to oaids. setUp
 * clears XTYConfigure's isCertInit flag and its static mOaid by reflection, so each test starts
 * uninitialized. await pumps the main looper while background work finishes. A second HttpServer
 * on the same port replays chosen certificate responses to show that each tested failure gives an
 * empty OAID.
 */
package com.nortator.games.sdk.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.network.DownloadCertNetwork;
import com.nortator.games.sdk.core.plugins.oaid.ChanelPlugin;
import com.nortator.games.sdk.core.plugins.oaid.XTYPlugin;
import com.nortator.games.sdk.core.utils.BiCoreUtils;
import com.nortator.games.sdk.core.utils.FileDownloaderUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stub.backend.SdkBackendServer;

@RunWith(RobolectricTestRunner.class)
public class XTYConfigureTest {

    private Activity activity;
    /**
     * OAIDs handed to listeners, in arrival order; await checks the size of this list.
     */
    private final List<String> oaids = new ArrayList<>();
    private SdkBackendServer backend;
    private HttpServer canned;
    private String cannedBody;
    /**
     * Counts requests under /files/, which are the certificate file downloads, across all
     * certAnswer calls in one test.
     */
    private int fileRequests;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DLCore.sharedInstance().init(activity);
        set(XTYConfigure.getInstance(), "isCertInit", false);
        set(null, "mOaid", "");
    }

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
        if (canned != null) canned.stop(0);
    }

    /**
     * Sets a declared XTYConfigure field by reflection; a null target addresses a static field
     * such as mOaid.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = XTYConfigure.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Polls up to 250 times, idling the main looper and then sleeping 20 ms, which is about 5
     * seconds in all. It fails unless exactly count OAIDs have arrived. Idling before each check
     * lets main-thread posts deliver their results.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (oaids.size() >= count) break;
            Thread.sleep(20);
        }
        assertEquals(count, oaids.size());
    }

    private File certDir() {
        return new File(activity.getFilesDir(), "pz/msacert");
    }

    /**
     * Starts the full backend so that both the certificate request and the file download succeed,
     * then returns the first OAID delivered.
     */
    private String oaidWithBackend() throws Exception {
        backend = new SdkBackendServer();
        backend.start(18080);
        XTYPlugin.oaidInit(activity, oaids::add);
        await(1);
        return oaids.get(0);
    }

    @Test
    public void firstInitDownloadsCertAndSavesOaidSecondDoesNothing() throws Exception {
        assertEquals(MdidSdkHelper.deviceOaid, oaidWithBackend());
        assertEquals(MdidSdkHelper.deviceOaid, BiCoreUtils.getInstance().getOAID());
        JSONObject info = new JSONObject(PlatformSharedUtils.getCertInfo(activity));
        File cert = new File(certDir(), info.getString("filename"));
        assertEquals(info.getString("filemd5"), FileDownloaderUtils.calculateMD5(cert));

        // With the backend stopped, the second init gets nothing from the network. After 300 ms
        // the list still holds exactly one OAID, so this call delivered none.
        backend.stop();
        backend = null;
        XTYPlugin.oaidInit(activity, oaids::add);
        Thread.sleep(300);
        await(1);
    }

    @Test
    public void zeroOaidReachesListenerButIsNotSaved() throws Exception {
        String device = MdidSdkHelper.deviceOaid;
        // The zero-filled OAID still reaches the listener, while the stored OAID stays empty. The
        // original value is restored in the finally block.
        MdidSdkHelper.deviceOaid = "00000000-0000-0000-0000-000000000000";
        try {
            assertEquals(MdidSdkHelper.deviceOaid, oaidWithBackend());
            assertEquals("", BiCoreUtils.getInstance().getOAID());
        } finally {
            MdidSdkHelper.deviceOaid = device;
        }
    }

    /**
     * Sets the body the canned server returns for the certificate request, clears earlier OAIDs
     * and seeds the saved cert info. It then calls getMsaCertPZ directly and returns the single
     * OAID it delivers.
     */
    private String certAnswer(String body, String savedInfo) throws Exception {
        cannedBody = body;
        oaids.clear();
        PlatformSharedUtils.setCertInfo(activity, savedInfo);
        DownloadCertNetwork.getInstance().getMsaCertPZ(activity, oaids::add);
        await(1);
        return oaids.get(0);
    }

    @Test
    public void certDownloadErrorsGiveEmptyOaid() throws Exception {
        // Binds the port the backend otherwise uses, so the SDK's certificate requests reach this
        // handler. Paths under /files/ return a body that cannot match the stated md5; every other
        // path returns cannedBody.
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        canned.createContext("/", exchange -> {
            boolean file = exchange.getRequestURI().getPath().startsWith("/files/");
            fileRequests += file ? 1 : 0;
            byte[] body = (file ? "pem" : cannedBody).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        canned.start();
        String info = "{\"fileurl\":\"http://127.0.0.1:18080/files/a.pem\",\"filemd5\":\"0\",\"filename\":\"a.pem\"}";
        // A well-formed answer whose file md5 does not match: the file is fetched once and the
        // OAID is empty. The saved info "old" is cleared and no cert directory is left behind.
        assertEquals("", certAnswer("{\"code\":0,\"data\":" + info + "}", "old"));
        assertEquals(1, fileRequests);
        assertEquals("", PlatformSharedUtils.getCertInfo(activity));
        assertFalse(certDir().exists());

        // An error code, a body that is not JSON, and data with no file url each give an empty
        // OAID. None of them triggers another download, so fileRequests stays at 1.
        assertEquals("", certAnswer("{\"code\":1,\"msg\":\"err\"}", ""));
        assertEquals("", certAnswer("not json", ""));
        assertEquals("", certAnswer("{\"code\":0,\"data\":{\"filename\":\"a.pem\"}}", "{\"filename\":\"a.pem\"}"));
        assertEquals(1, fileRequests);
    }

    @Test
    public void chanelPluginFindsOnlyXtyConfigure() {
        // On this classpath only the XTY OAID class resolves; the other channel lookups return
        // null.
        assertEquals(XTYConfigure.class, ChanelPlugin.getXtyOaid());
        assertNull(ChanelPlugin.getHuawei());
        assertNull(ChanelPlugin.getHonor());
        assertNull(ChanelPlugin.getVivo());
    }
}
